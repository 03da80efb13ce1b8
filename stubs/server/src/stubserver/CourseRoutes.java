// Stand-in for the app's backend (not served): the endpoints of endpoints.md §6.
package stubserver;

final class CourseRoutes {
    static void register(Router r) {
    }
}
