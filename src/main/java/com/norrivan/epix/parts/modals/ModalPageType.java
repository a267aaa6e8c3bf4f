/*
 * Lists the modal pages, flags which of them are tutorials, and maps each one to the fragment
 * class that displays it.
 */
package com.norrivan.epix.parts.modals;

import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.model.exceptions.EpixError;

public enum ModalPageType {
  SPLASH(false),
  APP_TUTORIAL(true),
  CAST_TUTORIAL(true),
  OVX_TUTORIAL(true),
  UPDATE_APP(false),
  APP_STARTUP(false);

  public final boolean isTutorial;

  private ModalPageType(final boolean isTutorial){
    this.isTutorial = isTutorial;
  }  
  
  /**
   * The raw Class is returned as Class<T> without any check, so a caller that picks a wrong T only
   * fails later, when it uses the class.
   */
  @SuppressWarnings("unchecked")
  public <T extends EpixFragment> Class<T> getFragmentClass() {
    Class c = null;
    switch(this) {
      case SPLASH: c = SplashModal.class; break;
      case APP_TUTORIAL: c = TutorialModal.class; break;
      case CAST_TUTORIAL: c = CastTutorialModal.class; break;
      case OVX_TUTORIAL: c = OVXTutorialModal.class; break;
      case UPDATE_APP: c = UpdateAppModal.class; break;
      case APP_STARTUP: c = AppStartupModal.class; break;
      default: throw new EpixError("unhandled ModalPageType getFragmentClass()");
    }
    return c;
  }
}
