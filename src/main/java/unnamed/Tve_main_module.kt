package unnamed

import android.webkit.WebView
import com.norrivan.presentationtv.main.BaseMainContract
import com.norrivan.presentationtv.main.MainContract
import com.norrivan.presentationtv.main.TveEpixWebInterface
import org.koin.dsl.module

val tveMainModule = module {

    // Koin builds this once; later requests reuse it, ignoring any newly passed activity or
    // WebView.
    single<BaseMainContract.EpixWebInterface> { (activity: MainContract.Activity, view: WebView) ->
        TveEpixWebInterface(
            view,
            activity,
            get()
        )
    }
}
