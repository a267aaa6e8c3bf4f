/*
 * Android application class whose Koin module list is the base list plus tveMainModule.
 */
package com.norrivan.presentationtv

import org.koin.core.module.Module
import unnamed.tveMainModule

class EpixApp: BaseEpixApp() {
    override val modules: List<Module> by lazy {
        super.modules + listOf(
            tveMainModule
        )
    }
}
