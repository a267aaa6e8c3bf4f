// Stand-in for the support library's media router (android.support.v7.media.MediaRouter, mediarouter-v7, not
// served): only the route the Cast Companion Library stand-in reports, with its name.
package android.support.v7.media;

public final class MediaRouter {

    private MediaRouter() {
    }

    public static final class RouteInfo {
        private final String name;

        /** Stand-in plumbing: routes are made by the cast stand-in (VideoCastManager). */
        public RouteInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            // The library's toString lists the route's id, description and other state as well as
            // its name.
            return "RouteInfo{" + name + "}";
        }
    }
}
