// Stand-in for the app's backend (not served): the endpoints of endpoints.md §7.
package stubserver;

final class OrderRoutes {
    static void register(Router r) {
    }
}
