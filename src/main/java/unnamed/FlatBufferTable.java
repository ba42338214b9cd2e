package unnamed;

import java.nio.ByteBuffer;

public class FlatBufferTable {

    protected ByteBuffer buffer;

    protected int tableOffset;

    private int vtableStart;

    //vtable length
    private int vtableLength;

    ProviderHolder helper = ProviderHolder.getInstance();

    protected int indirect(int offset)
    {
        return offset + buffer.getInt(offset);
    }

    /**
     * get the value of a field from the vtable
     */
    protected int getShortField(int vtableOffset)
    {
        if (vtableOffset < vtableLength) {
            int offset = vtableStart + vtableOffset;
            short shortField = buffer.getShort(offset);
            return (int)shortField;
        }	else {
            return 0; //default value for fields not in the vtable
        }
    }

    protected void init(int offset, ByteBuffer bb)
    {
        buffer = bb;
        if (buffer != null)
        {
            tableOffset = offset;
            vtableStart = tableOffset - buffer.getInt(tableOffset);
            vtableLength = buffer.getShort(vtableStart);
        } else {
            tableOffset = 0;
            vtableStart = 0;
            vtableLength = 0;
        }
    }

    /**
     * get the starting offset for a vector field, the number of elements can be obtained by getVectorLength
     * @return the position where the vector starts
     */
    protected int getVectorStart(int vtableOffset)
    {
        int offset = vtableOffset + tableOffset;
        offset += buffer.getInt(offset); //now the start of the vector
        return offset+4;
    }

    /**
     * get the count of elements in a vector
     * @return the number of elements in the vector
     */
    protected int getVectorLength(int vtableOffset)
    {
        int offset = vtableOffset + tableOffset;
        offset += buffer.getInt(offset); //now start of vector
        return buffer.getInt(offset);
    }
}
