package cn.com.beltebex.lib.interfaces;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Error of the API layer: the body of a 400/401/404 answer, parsed with Gson and thrown by
 * HttpApiClient.parseResponse. Unchecked, so callers catch it where they choose.
 */
@JsonAdapter(ExError.Adapter.class)
public class ExError extends RuntimeException {

    public ExError(String message) {
        super(message);
    }

    /** Reads {"Message": "..."} (or "message"/"msg") from the error body. */
    static class Adapter extends TypeAdapter<ExError> {
        @Override
        public void write(JsonWriter out, ExError value) throws IOException {
            // Written under "Message", the first key read, so a written error reads back with the
            // same message.
            out.beginObject().name("Message").value(value.getMessage()).endObject();
        }

        @Override
        public ExError read(JsonReader in) throws IOException {
            // The whole body is parsed as a tree first, so an object, a bare string or number, or
            // anything else is accepted without a type error.
            JsonElement element = JsonParser.parseReader(in);
            String message = null;
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                // Keys are tried in this order and the first one holding a primitive wins, so
                // "Message" beats "message" and "msg".
                for (String key : new String[]{"Message", "message", "msg"}) {
                    if (object.has(key) && object.get(key).isJsonPrimitive()) {
                        message = object.get(key).getAsString();
                        break;
                    }
                }
            } else if (element.isJsonPrimitive()) {
                message = element.getAsString();
            }
            // The message stays null for an array, a JSON null or an object without any of the
            // three keys.
            return new ExError(message);
        }
    }
}
