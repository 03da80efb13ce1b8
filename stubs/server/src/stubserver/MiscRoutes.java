// Stand-in for the app's backend (not served): the endpoints of endpoints.md §11.
package stubserver;

final class MiscRoutes {
    static void register(Router r) {
    }
}
