package unnamed

import android.webkit.WebView
import com.norrivan.presentationtv.main.BaseMainContract
import com.norrivan.presentationtv.main.MainContract
import com.norrivan.presentationtv.main.TveEpixWebInterface
import org.koin.dsl.module

val tveMainModule = module {

    // A new one for each activity and web view that asks.
    factory<BaseMainContract.EpixWebInterface> { (activity: MainContract.Activity, view: WebView) ->
        TveEpixWebInterface(
            view,
            activity,
            get()
        )
    }
}
