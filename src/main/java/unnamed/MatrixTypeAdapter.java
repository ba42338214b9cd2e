/*
 * Lets Gson write an android.graphics.Matrix as a flat JSON array of its nine values in row-major
 * order and read it back the same way.
 */
package unnamed;

import android.graphics.Matrix;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MatrixTypeAdapter implements JsonSerializer<Matrix>, JsonDeserializer<Matrix> {
    @Override
    public Matrix deserialize(JsonElement json, Type type, JsonDeserializationContext context)
    {
        Matrix matrix = new Matrix();
        JsonArray jsonArrArray = json.getAsJsonArray();
        int size = jsonArrArray.size();
        float[] arrays = new float[size];
        for (int i = 0; i < size; i++) {
            arrays[i] = jsonArrArray.get(i).getAsJsonPrimitive().getAsFloat();
        }
        // setValues copies nine values, so the array needs at least nine entries; any beyond the
        // ninth are ignored.
        matrix.setValues(arrays);
        return matrix;
    }

    @Override
    public JsonElement serialize(Matrix src, Type type,
                                 JsonSerializationContext context) {
        float[] matrixf = new float[9];
        src.getValues(matrixf);
        JsonArray jsonArr = new JsonArray();
        for (int i = 0; i < 9; i++)
        {
            jsonArr.add(matrixf[i]);
        }
        return jsonArr;
    }
}
