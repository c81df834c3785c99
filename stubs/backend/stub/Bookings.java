package stub;

import java.util.Map;

/** Backend calls: (being written). */
class Bookings {

    static void register(Map<String, Backend.Call> calls) {
    }
}
