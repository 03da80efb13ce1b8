// Stand-in for the app's backend (not served): the endpoints of endpoints.md §9.
package stubserver;

final class ForumRoutes {
    static void register(Router r) {
    }
}
