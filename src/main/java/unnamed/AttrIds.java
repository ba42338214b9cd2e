/*
 * Holds forty-two integer identifiers as public static fields numbered attr0 to attr41, which
 * other code reads directly. The fields are not final, so they are not compile-time constants.
 * Readers see the current value at run time, and any class can reassign one, which every later
 * reader then sees.
 */
package unnamed;

/**
 * attr contains attribute identifiers (IDs) for use in referencing defined by the application.
 */
public final class AttrIds {

  /**
   * Field numbering follows declaration order, not value order: attr16 through attr41 hold smaller
   * values than attr0, so code must not assume values ascend with the index.
   */
  public static int attr0=0x7f0401b0;

  public static int attr1=0x7f0401c9;

  public static int attr2=0x7f0401cc;

  public static int attr3=0x7f0401d4;

  public static int attr4=0x7f040285;

  public static int attr5=0x7f04031c;

  public static int attr6=0x7f04031d;

  public static int attr7=0x7f0403f6;

  public static int attr8=0x7f040435;

  public static int attr9=0x7f040437;

  public static int attr10=0x7f040480;

  public static int attr11=0x7f0404b8;

  public static int attr12=0x7f0404ed;

  public static int attr13=0x7f04053a;

  public static int attr14=0x7f040585;

  public static int attr15=0x7f040586;

  public static int attr16=0x7f040003;

  public static int attr17=0x7f040004;

  public static int attr18=0x7f040006;

  public static int attr19=0x7f040008;

  public static int attr20=0x7f040009;

  public static int attr21=0x7f04000a;

  public static int attr22=0x7f04000b;

  public static int attr23=0x7f04000d;

  public static int attr24=0x7f040019;

  public static int attr25=0x7f04001d;

  public static int attr26=0x7f040020;

  public static int attr27=0x7f040021;

  public static int attr28=0x7f04003a;

  public static int attr29=0x7f04003b;

  public static int attr30=0x7f04003c;

  public static int attr31=0x7f040062;

  public static int attr32=0x7f0400b3;

  public static int attr33=0x7f0400ee;

  public static int attr34=0x7f0400f9;

  public static int attr35=0x7f04013a;

  public static int attr36=0x7f04013c;

  public static int attr37=0x7f04013e;

  public static int attr38=0x7f04013f;

  public static int attr39=0x7f040140;

  public static int attr40=0x7f040154;

  public static int attr41=0x7f040161;
}
