package stub;

import java.util.Map;

/** Backend calls: (being written). */
class Applications {

    static void register(Map<String, Backend.Call> calls) {
    }
}
