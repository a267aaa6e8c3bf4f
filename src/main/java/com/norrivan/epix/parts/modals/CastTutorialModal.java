/*
 * Builds a cast tutorial screen entirely in code, using a RelativeLayout. A cast icon sits at the
 * top right, a two-line message is centred, and an OK button sits below the message. A hand-drawn
 * ArrowView curves from near the message up into the icon. onCreateView works out how far the
 * arrow overlaps the icon, stores it in two fields, and ArrowView.onDraw reads them later, so
 * those fields must be set before the first draw. A tap anywhere on the page, including on the OK
 * button, advances the posture to the next modal page.
 */
package com.norrivan.epix.parts.modals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.core.ui.EpixTextView;
import com.norrivan.epix.support.AspectRatioImageView;
import com.norrivan.epix.support.DimensionUtilities;
import com.norrivan.epix.support.LayoutUtils;

public class CastTutorialModal extends EpixFragment { 
  /**
   * Hands out ids 11, 12 and 13 to the icon, the message and the button, so that RelativeLayout
   * rules can refer to them; the arrow gets no id.
   */
  private int VIEW_ID = 11;
  private float arrowOverlapV, arrowOverlapH;
      
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {  
    RelativeLayout rootView = new RelativeLayout(context);
    rootView.setClickable(true);
    rootView.setBackgroundResource(R.color.modal_page_background);
    
    AspectRatioImageView castImage = new AspectRatioImageView(context);
    castImage.setId(VIEW_ID++);
    castImage.setImageResource(R.drawable.cast_tutorial_icon);
    RelativeLayout.LayoutParams rlp = LayoutUtils.RelativeLayout.getWrapContent();
    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    rlp.topMargin = DimensionUtilities.getPixelsOf(18, context);
    rlp.rightMargin = DimensionUtilities.getPixelsOf(35, context);    
    rootView.addView(castImage, rlp);
        
    EpixTextView text = new EpixTextView(context);
    text.setId(VIEW_ID++);
    text.setText(R.string.cast_tutorial_message);
    text.setTextSize(textSize(1.5f));
    text.setTextColor(Color.parseColor("#AAAAAA"));
    text.setLines(2);
    text.setGravity(Gravity.CENTER);             
    rlp = LayoutUtils.RelativeLayout.getWrapContent();
    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);    
    rootView.addView(text, rlp);
    
    Button okButton = new Button(context);
    okButton.setId(VIEW_ID++);
    okButton.setTextSize(textSize(1));
    okButton.setTextColor(Color.parseColor("#AAAAAA"));
    okButton.setBackgroundResource(R.drawable.tutorial_skip_background);
    okButton.setText(R.string.cast_tutorial_button);    
    okButton.setPadding(50, 0, 50, 0);          
    // A non-clickable button does not consume the touch, so a tap on it reaches the root view's
    // listener and closes the tutorial.
    okButton.setClickable(false);                   
    rlp = LayoutUtils.RelativeLayout.getWrapContent();
    rlp.addRule(RelativeLayout.BELOW, text.getId());
    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    rlp.topMargin = DimensionUtilities.getPixelsOf(30, context);       
    rootView.addView(okButton, rlp);      
    
    ArrowView arrow = new ArrowView(context);
    // The overlaps are half the icon's intrinsic height and 30% of its width; a 96x96 icon gives
    // 48 and 28.8. The negative margins below pull the arrow's box up and right by 48 and 28 px,
    // underneath the icon's corner.
    arrowOverlapV = castImage.getDrawable().getIntrinsicHeight() * 0.5f;
    arrowOverlapH = castImage.getDrawable().getIntrinsicWidth() * 0.3f;
    rlp = LayoutUtils.RelativeLayout.getWrapContent();
    // These rules size the arrow's box to run from the parent's left edge to the icon, and from
    // below the icon down to the top of the message.
    rlp.addRule(RelativeLayout.ABOVE, text.getId());
    rlp.addRule(RelativeLayout.LEFT_OF, castImage.getId());
    rlp.addRule(RelativeLayout.BELOW, castImage.getId());
    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    rlp.topMargin = (int)(-1 * arrowOverlapV);
    rlp.rightMargin = (int)(-1 * arrowOverlapH);
    rootView.addView(arrow, rlp);
        
    
    rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        closeTutorial();
      }
    });    
    
    return rootView;
  }

  private void closeTutorial() {
    app.posture().cycleModalPage();
  }

  private float textSize(float ratio) {
    // setTextSize takes sp by default, so the pixel dimension is scaled and divided by
    // scaledDensity; a 24 px dimen with ratio 1.5 and scaledDensity 2 gives 18 sp.
    return getResources().getDimension(R.dimen.tutorial_textSize) * ratio / getResources().getDisplayMetrics().scaledDensity;
  }
  
  /** 
   * OBJECTS
   ***********************************************************************************************/  
      
  private class ArrowView extends View {    
    /**
     * Has no body; every constructor calls it anyway.
     */
    public void init(AttributeSet attrs){
    }
    public ArrowView(Context context) { super(context); init(null); }
    public ArrowView(Context context, AttributeSet attrs) { super(context, attrs); init(attrs); }
    public ArrowView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(attrs); }    
  
    @Override  
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      final float vw = getWidth();
      final float vh = getHeight();
      
      Paint p = new Paint();
      p.setColor(Color.WHITE);
      p.setStyle(Paint.Style.STROKE);
      p.setStrokeWidth(3);
      p.setAntiAlias(true);
      p.setDither(true);
      p.setStrokeCap(Paint.Cap.ROUND);
      p.setStrokeJoin(Paint.Join.ROUND);    
    
      float squareLeft = vw - vh; //left edge of a square at the right end of the view
      // If the view is 600x200, squareLeft is 400; with a parent 1000 wide the centre is 500, so
      // the curve starts at 450. A parent 800 wide leaves it at 400.
      float centeredLeft = ((View)getParent()).getWidth() / 2f;
      if (centeredLeft > squareLeft)
        squareLeft = (centeredLeft + squareLeft) / 2f; //move halfway towards the parent's horizontal center
      
      final float t = 0 + arrowOverlapV / 2f; //subtract part of overlapped arc
      final float r = vw - arrowOverlapH; //subtract part of overlapped arc
      final float b = vh - ((View)getParent()).getHeight() * 0.03f; //have to stop the ascent slightly short because the arrow tip lays over the message
      
      //BEZIER: the first control point curves the initial ascent up from the bottom start point,
      //the second control point bends the end of the curve towards the top right end point
      
      float ow = r - squareLeft; // 'o'verlapped width
      // pushIn is 20% of the horizontal span, and sets how far both control points bow inward from
      // the straight line.
      float pushIn = ow * 0.2f;
      // The head's strokes are 60% of the smaller overlap, so the head shrinks along with the
      // icon.
      float arrowLength = Math.min(arrowOverlapV, arrowOverlapH) * 0.6f;
              
      float x0 = squareLeft;
      float y0 = b;
      float x1 = squareLeft + pushIn;
      float y1 = t + (b - t) / 2f; 
      float x2 = squareLeft + ow / 2f;
      float y2 = t + pushIn;
      float x3 = r;
      float y3 = t;      
      
      Path path = new Path();
      path.moveTo(x0, y0);
      path.cubicTo(x1, y1, x2, y2, x3, y3);
      canvas.drawPath(path, p);
      
      // x3 - x2 equals ow / 2, so this is the slope of the last control segment, which the curve's
      // end follows.
      float endM = (y3 - y2) / (x3 - x2); //slope of the bezier's end tangent, used to orient the arrow head
      canvas.save();
      canvas.translate(x3, y3);      
      // The 85-degree offset is added to the tangent angle so that the V head, drawn around the
      // origin, lines up with the curve's end.
      canvas.rotate((float)(85 + Math.toDegrees(Math.atan(endM))));
      Path tri = new Path();
      // Two strokes meet at the translated origin, the curve's end point; restore() then undoes
      // the translate and rotate.
      tri.moveTo(-1 * arrowLength, arrowLength);
      tri.lineTo(0.0f, 0.0f);
      tri.lineTo(1 + arrowLength, 1 + arrowLength);
      canvas.drawPath(tri, p);
      canvas.restore();
    }      

  }
}
