// Stand-in for the app's backend (not served): the endpoints of endpoints.md §8.
package stubserver;

final class TikuRoutes {
    static void register(Router r) {
    }
}
