// Stand-in for the app's backend (not served): the endpoints of endpoints.md §5.
package stubserver;

final class ChatRoutes {
    static void register(Router r) {
    }
}
