package stub;

import java.util.Map;

/** Backend calls: (being written). */
class Cards {

    static void register(Map<String, Backend.Call> calls) {
    }
}
