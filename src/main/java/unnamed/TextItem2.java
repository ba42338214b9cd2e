/*
 * A text clip that extends ClipInfo with a label and a FrameData2 style, both serialized under
 * fixed names. Copying and cloning give the copy its own style object.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.graphics.Color;
import android.text.TextUtils;

public class TextItem2 extends ClipInfo
{
    /**
     * The serialized names, not the field names, decide the JSON keys, so renaming these fields
     * keeps stored data readable.
     */
    @SerializedName(value = "ECI_0")
    private String label;

    @SerializedName(value = "ECI_1")
    private FrameData2 style = new FrameData2();

    /**
     * Copies from the source when one is given. Then, in every case, the style is disabled and the
     * color is reset to the decoded default, overriding any copied color.
     */
    public TextItem2(TextItem2 sticker)
    {
        if (sticker != null)
        {
            this.copyFrom(sticker);
        }

        this.style.setEnabled(false);
        this.color = Color.parseColor(StringDecoder2.decode("", ""));
    }

    public FrameData2 getStyle()
    {
        return style;
    }

    /**
     * Empty means the style text is null or has zero length.
     */
    public boolean isTextEmpty()
    {
        return style.getText() == null || TextUtils.isEmpty(style.getText());
    }

    public void setLabel(String text)
    {
        label = text;
    }

    /**
     * The cast requires the argument to be a TextItem2. The style is copied into this object's own
     * style, not shared.
     */
    @Override
    public void copyFrom(ClipInfo item)
    {
        super.copyFrom(item);
        TextItem2 ti = (TextItem2) item;

        label = ti.label;
        style.copyFrom(ti.getStyle());
    }

    /**
     * Clones the style as well, so the original and the clone do not share the same style object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        TextItem2 obj = (TextItem2) super.clone();
        obj.style = (FrameData2) style.clone();
        return obj;
    }

    @Override
    public String getLabel()
    {
        return label;
    }
}
