package stub;

import java.util.Map;

/** Backend calls: (being written). */
class Doctors {

    static void register(Map<String, Backend.Call> calls) {
    }
}
