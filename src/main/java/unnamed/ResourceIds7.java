/*
 * Fixed int arrays of resource ids that other code reads by index. The arrays group ids from
 * ResourceIdTable and PairResources by kind. The six palette arrays hold eight R.color ids each,
 * one array per row of the colour picker.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/**
 * Holds only static final arrays, built once when the class initializes.
 */
public class ResourceIds7 {
    /**
     * Two entries: index 0 is PairResources.first and index 1 is PairResources.second.
     */
    public static final int[] pairIds = new int[]
            {
                    PairResources.first,
                    PairResources.second,
            };

    /**
     * 42 entries in order, so index n holds ResourceIdTable.styleN and the valid indexes are 0
     * through 41. styleIds[41] is style41, and styleIds[42] throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleIds = new int[]
            {
                    ResourceIdTable.style0,
                    ResourceIdTable.style1,
                    ResourceIdTable.style2,
                    ResourceIdTable.style3,
                    ResourceIdTable.style4,
                    ResourceIdTable.style5,
                    ResourceIdTable.style6,
                    ResourceIdTable.style7,
                    ResourceIdTable.style8,
                    ResourceIdTable.style9,
                    ResourceIdTable.style10,
                    ResourceIdTable.style11,
                    ResourceIdTable.style12,
                    ResourceIdTable.style13,
                    ResourceIdTable.style14,
                    ResourceIdTable.style15,
                    ResourceIdTable.style16,
                    ResourceIdTable.style17,
                    ResourceIdTable.style18,
                    ResourceIdTable.style19,
                    ResourceIdTable.style20,
                    ResourceIdTable.style21,
                    ResourceIdTable.style22,
                    ResourceIdTable.style23,
                    ResourceIdTable.style24,
                    ResourceIdTable.style25,
                    ResourceIdTable.style26,
                    ResourceIdTable.style27,
                    ResourceIdTable.style28,
                    ResourceIdTable.style29,
                    ResourceIdTable.style30,
                    ResourceIdTable.style31,
                    ResourceIdTable.style32,
                    ResourceIdTable.style33,
                    ResourceIdTable.style34,
                    ResourceIdTable.style35,
                    ResourceIdTable.style36,
                    ResourceIdTable.style37,
                    ResourceIdTable.style38,
                    ResourceIdTable.style39,
                    ResourceIdTable.style40,
                    ResourceIdTable.style41
            };

    /**
     * 14 entries, where index n holds ResourceIdTable.colorN for n from 0 to 13. These are
     * distinct from the R.color palette arrays below.
     */
    public static final int[] colorIds = new int[]
            {
                    ResourceIdTable.color0,
                    ResourceIdTable.color1,
                    ResourceIdTable.color2,
                    ResourceIdTable.color3,
                    ResourceIdTable.color4,
                    ResourceIdTable.color5,
                    ResourceIdTable.color6,
                    ResourceIdTable.color7,
                    ResourceIdTable.color8,
                    ResourceIdTable.color9,
                    ResourceIdTable.color10,
                    ResourceIdTable.color11,
                    ResourceIdTable.color12,
                    ResourceIdTable.color13
            };

    /**
     * 14 entries in order, where index n holds ResourceIdTable.dimenN for n from 0 to 13.
     */
    public static final int[] dimenIds = new int[]
            {
                    ResourceIdTable.dimen0,
                    ResourceIdTable.dimen1,
                    ResourceIdTable.dimen2,
                    ResourceIdTable.dimen3,
                    ResourceIdTable.dimen4,
                    ResourceIdTable.dimen5,
                    ResourceIdTable.dimen6,
                    ResourceIdTable.dimen7,
                    ResourceIdTable.dimen8,
                    ResourceIdTable.dimen9,
                    ResourceIdTable.dimen10,
                    ResourceIdTable.dimen11,
                    ResourceIdTable.dimen12,
                    ResourceIdTable.dimen13
            };

    /**
     * 14 entries in order, where index n holds ResourceIdTable.layoutN for n from 0 to 13.
     */
    public static final int[] layoutIds = new int[]
            {
                    ResourceIdTable.layout0,
                    ResourceIdTable.layout1,
                    ResourceIdTable.layout2,
                    ResourceIdTable.layout3,
                    ResourceIdTable.layout4,
                    ResourceIdTable.layout5,
                    ResourceIdTable.layout6,
                    ResourceIdTable.layout7,
                    ResourceIdTable.layout8,
                    ResourceIdTable.layout9,
                    ResourceIdTable.layout10,
                    ResourceIdTable.layout11,
                    ResourceIdTable.layout12,
                    ResourceIdTable.layout13
            };

    /**
     * 14 entries in order, where index n holds ResourceIdTable.shapeN for n from 0 to 13.
     */
    public static final int[] shapeIds = new int[]
            {
                    ResourceIdTable.shape0,
                    ResourceIdTable.shape1,
                    ResourceIdTable.shape2,
                    ResourceIdTable.shape3,
                    ResourceIdTable.shape4,
                    ResourceIdTable.shape5,
                    ResourceIdTable.shape6,
                    ResourceIdTable.shape7,
                    ResourceIdTable.shape8,
                    ResourceIdTable.shape9,
                    ResourceIdTable.shape10,
                    ResourceIdTable.shape11,
                    ResourceIdTable.shape12,
                    ResourceIdTable.shape13
            };

    /**
     * 14 entries in order, where index n holds ResourceIdTable.textN for n from 0 to 13. colorIds,
     * dimenIds, layoutIds, shapeIds and textIds therefore all share the index range 0 to 13.
     */
    public static final int[] textIds = new int[]
            {
                    ResourceIdTable.text0,
                    ResourceIdTable.text1,
                    ResourceIdTable.text2,
                    ResourceIdTable.text3,
                    ResourceIdTable.text4,
                    ResourceIdTable.text5,
                    ResourceIdTable.text6,
                    ResourceIdTable.text7,
                    ResourceIdTable.text8,
                    ResourceIdTable.text9,
                    ResourceIdTable.text10,
                    ResourceIdTable.text11,
                    ResourceIdTable.text12,
                    ResourceIdTable.text13
            };

    /** The colour picker's first row of colours. */
    public static final int[] firstColorGroup = new int[]{
            R.color.palette_first_1,
            R.color.palette_first_2,
            R.color.palette_first_3,
            R.color.palette_first_4,
            R.color.palette_first_5,
            R.color.palette_first_6,
            R.color.palette_first_7,
            R.color.palette_first_8
    };

    /** The colour picker's second row of colours. */
    public static final int[] secondColorGroup = new int[]{
            R.color.palette_second_1,
            R.color.palette_second_2,
            R.color.palette_second_3,
            R.color.palette_second_4,
            R.color.palette_second_5,
            R.color.palette_second_6,
            R.color.palette_second_7,
            R.color.palette_second_8
    };

    /** The colour picker's third row of colours. */
    public static final int[] thirdColorGroup = new int[]{
            R.color.palette_third_1,
            R.color.palette_third_2,
            R.color.palette_third_3,
            R.color.palette_third_4,
            R.color.palette_third_5,
            R.color.palette_third_6,
            R.color.palette_third_7,
            R.color.palette_third_8
    };

    /** The colour picker's fourth row of colours. */
    public static final int[] fourthColorGroup = new int[]{
            R.color.palette_fourth_1,
            R.color.palette_fourth_2,
            R.color.palette_fourth_3,
            R.color.palette_fourth_4,
            R.color.palette_fourth_5,
            R.color.palette_fourth_6,
            R.color.palette_fourth_7,
            R.color.palette_fourth_8
    };

    /** The colour picker's fifth row of colours. */
    public static final int[] fifthColorGroup = new int[]{
            R.color.palette_fifth_1,
            R.color.palette_fifth_2,
            R.color.palette_fifth_3,
            R.color.palette_fifth_4,
            R.color.palette_fifth_5,
            R.color.palette_fifth_6,
            R.color.palette_fifth_7,
            R.color.palette_fifth_8
    };

    /** The colour picker's sixth row of colours. */
    public static final int[] sixthColorGroup = new int[]{
            R.color.palette_sixth_1,
            R.color.palette_sixth_2,
            R.color.palette_sixth_3,
            R.color.palette_sixth_4,
            R.color.palette_sixth_5,
            R.color.palette_sixth_6,
            R.color.palette_sixth_7,
            R.color.palette_sixth_8
    };
}
