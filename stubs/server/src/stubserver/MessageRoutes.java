// Stand-in for the app's backend (not served): the endpoints of endpoints.md §10.
package stubserver;

final class MessageRoutes {
    static void register(Router r) {
    }
}
