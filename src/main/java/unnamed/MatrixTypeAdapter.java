package unnamed;

import android.graphics.Matrix;

import java.lang.reflect.Type;

public class MatrixTypeAdapter implements J50<Matrix>, u50<Matrix> {
    @Override
    public Matrix a(v50 json, Type type, t50 context)
    {
        Matrix matrix = new Matrix();
        n50 jsonArrArray = json.j();
        int size = jsonArrArray.size();
        float[] arrays = new float[size];
        for (int i = 0; i < size; i++) {
            arrays[i] = jsonArrArray.z(i).m().g();
        }
        // setValues reads nine values, so the JSON array must hold at least nine numbers.
        matrix.setValues(arrays);
        return matrix;
    }

    @Override
    public v50 b(Matrix src, Type type,
                                 I50 context) {
        // Writes all nine values in getValues order, which reading restores through setValues.
        float[] matrixf = new float[9];
        src.getValues(matrixf);
        n50 jsonArr = new n50();
        for (int i = 0; i < 9; i++)
        {
            jsonArr.w(matrixf[i]);
        }
        return jsonArr;
    }
}
