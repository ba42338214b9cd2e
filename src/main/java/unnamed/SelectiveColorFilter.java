/*
 * Recolors an image on the GPU per hue band, like a selective-color tool. The constructor hands
 * GlFilter a vertex shader and a fragment shader. Eight vec3 uniforms carry one adjustment each
 * for the red, orange, yellow, green, aqua, blue, purple and magenta anchors. The fragment shader
 * converts each texel to hue/saturation/lightness and applies saturation changes in RGB, then
 * lightness changes, then hue offsets that also rescale saturation, and converts back keeping the
 * texel's alpha. onInit looks up the uniform locations, onInitialized pushes the stored
 * ColorShiftParams, and setParams pushes them again only when the values differ.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * The vertex shader only transforms position by uMVPMatrix and forwards the texture coordinate. In
 * the fragment shader, rgb2hsv actually yields HSL: z is (max+min)/2, and hue x is a 0..1 fraction
 * of the circle, so 0.5 is 180 degrees, as the shader's own degree comments assume. A gray texel
 * (delta 0) gets hue 0 and saturation 0. hsv2rgb reverses this, wrapping each shifted hue by a
 * single step of ±1, which also absorbs slightly out-of-range hues left by the hue stage.
 */
public class SelectiveColorFilter
    extends GlFilter {

  /**
   * The shader reads each shift vector this way: x is added to hue, y scales saturation, and z
   * drives the lightness change through z - 1.0. Traced through every stage, (0, 1, 1) leaves a
   * color unchanged: the saturation mix factor stays 1, the lightness shift becomes 0, and the hue
   * offset is 0.
   */
  private ColorShiftParams params = new ColorShiftParams();
  /**
   * Uniform location of redShift, which stays 0 until onInit assigns it, like the other locations.
   * Red straddles the 0/1 hue seam. Its saturation window is 0.861..1.0 through smoothTreatmentS.
   * Its lightness is applied twice: below orange with edges -0.1, 0, orange, and above magenta
   * with edges magenta, 1.0, 1.1. In the hue stage it is the near end of the red-to-orange band
   * and the far end of the magenta band that ends at 0.99999999.
   */
  private int redShiftLocation;
  /**
   * Location of orangeShift, whose y acts in two saturation windows. From hue 0 to 0.125 it goes
   * through smoothTreatmentSO, which fades with f squared below 0.078; at hue 0, f = 0.078 / 0.178
   * ≈ 0.44, so f² ≈ 0.19 and most of the change still applies. Above hue 0.9444 it goes through
   * smoothTreatmentSOrange2: f falls from 0.8 there to 0.2 at 0.972, so y = 0.5 gives a factor
   * moving from 0.9 to 0.6, which then holds above 0.972.
   */
  private int orangeShiftLocation;
  /**
   * Location of yellowShift. Its saturation window is 0.069..0.264 through smoothTreatmentS, with
   * full effect on 0.1111..0.194 and a linear fade to no change at both edges. Its lightness
   * centers on 1/6, between 0.0417 and 0.333. In the hue stage yellow ends the orange band and
   * starts the yellow-to-green band.
   */
  private int yellowShiftLocation;
  /**
   * Location of greenShift. Its saturation runs through smoothTreatmentSM only for hues from
   * yellow up to 0.5, with the orange constant as the start edge. At hue yellow (0.1667), f =
   * (0.25 - 0.1667) / (0.25 - 0.0828) ≈ 0.50, so about half the change applies. Above 0.43 the
   * fade uses f squared when y < 1. Lightness centers on 1/3, between yellow and aqua.
   */
  private int greenShiftLocation;
  /**
   * Location of aquaShift. Its saturation window is 0.41..0.67 through smoothTreatmentSA, at full
   * strength only on 0.5..0.51. For y below 1 it fades with f squared on both sides; for y above 1
   * it fades linearly. Its lightness centers on 0.5, between green and blue.
   */
  private int aquaShiftLocation;
  /**
   * Location of blueShift. Blue has no window in the saturation stage, so its y only reaches
   * pixels through the hue stage's saturation scaling. Its lightness centers on 2/3, between aqua
   * and purple.
   */
  private int blueShiftLocation;
  /**
   * Location of purpleShift. Like blue, it has no saturation-stage window. Its lightness centers
   * on 0.749482, between blue and magenta. In the hue stage purple ends the blue band and starts
   * the band toward magenta.
   */
  private int purpleShiftLocation;
  /**
   * Location of magentaShift. Its saturation window is 0.777..0.96 through smoothTreatmentSA, at
   * full strength only on 0.88..0.8833. This overlaps red's 0.861..1.0 window, so on 0.861..0.96
   * both apply in turn: each mixes the already adjusted RGB, but each is weighted by the hue
   * measured before the stage began. Its lightness centers on 0.8333, with its upper edge at 1.0.
   */
  private int magentaShiftLocation;

  /**
   * The saturation stage runs, in a fixed order, every window whose range contains the texel's
   * pre-stage hue. Each window blends the current RGB with its luminanceWeighting gray by a factor
   * that equals the shift's y in the window's middle and eases to 1 at its edges. For example,
   * smoothTreatmentS for yellow at hue 0.09 gives f = (0.1111 - 0.09) / (0.1111 - 0.069) ≈ 0.50,
   * so y = 0.5 yields a factor of 0.5 + 0.5 × 0.50 ≈ 0.75. Hue is recomputed only after all
   * windows have run.
   */
  public SelectiveColorFilter() {
    // The lightness stage multiplies lightness by 1 + (1 - f²)·shift and clamps the result to
    // 0..1. Here f is 0 at the band's anchor and ±1 at its edges, and shift = (1 - d)²·(z - 1)·(5
    // - 3s)·s, where d is lightness's distance from 0.5 scaled to 0..1. So grays (s = 0) and pure
    // black or white (d = 1) are left alone. Example at the green anchor with s = 1, lightness
    // 0.5, z = 1.2: shift = 1·0.2·2·1 = 0.4, so lightness becomes 0.7. Because hue does not change
    // here, overlapping bands compound.
    super("uniform mat4 uMVPMatrix;"
              + "attribute vec4 position;\n"
              + "attribute vec4 inputTextureCoordinate;\n \n"
              + "varying vec2 textureCoordinate;\n \n"
              + "void main()\n"
              + "{\n"
              + "    gl_Position = uMVPMatrix * position;\n"
              + "    textureCoordinate = inputTextureCoordinate.xy;\n"
              + "}",
          "precision mediump float;\n"
              + "varying highp vec2 textureCoordinate;\n"
              +
              "uniform sampler2D inputImageTexture;\n"
              + "uniform vec3 redShift;\n"
              + "uniform vec3 orangeShift;\n"
              + "uniform vec3 yellowShift;\n"
              + "uniform vec3 greenShift;\n"
              + "uniform vec3 aquaShift;\n"
              + "uniform vec3 blueShift;\n"
              + "uniform vec3 purpleShift;\n"
              + "uniform vec3 magentaShift;\n\n"

              + "const float red=0.0;\n"
              + "const float orange=0.082815;\n"
              + "const float yellow=0.16666667;\n"
              + "const float green=0.33333334;\n"
              + "const float aqua=0.5;\n"
              + "const float blue=0.6666667;\n"
              + "const float purple=0.749482;\n"
              + "const float magenta=0.8333333;\n"
              + "const mediump vec3 luminanceWeighting =  vec3(0.2126, 0.7152, 0.0722);\n"
              + "\n"
              + "vec3 rgb2hsv(vec3 color)\n"
              + "{\n"
              + "    vec3 hsl;\n"
              + "    float fmin = min(min(color.r, color.g), color.b);\n"
              + "    float fmax = max(max(color.r, color.g), color.b);\n"
              + "    float delta = fmax - fmin;\n"
              + "    hsl.z = (fmax + fmin) / 2.0;\n"
              + "    if (delta == 0.0) {\n"
              + "        hsl.x = 0.0;\n"
              + "        hsl.y = 0.0;\n"
              + "    } else {\n"
              + "        if (hsl.z < 0.5) {\n"
              + "            hsl.y = delta / (fmax + fmin);\n"
              + "        } else {\n"
              + "            hsl.y = delta / (2.0 - fmax - fmin);\n"
              + "        }\n"
              + "        float deltaR = (((fmax - color.r) / 6.0) + (delta / 2.0)) / delta;\n"
              + "        float deltaG = (((fmax - color.g) / 6.0) + (delta / 2.0)) / delta;\n"
              + "        float deltaB = (((fmax - color.b) / 6.0) + (delta / 2.0)) / delta;\n"
              + "        if (color.r == fmax) {\n"
              + "            hsl.x = deltaB - deltaG;\n"
              + "        } else if (color.g == fmax) {\n"
              + "            hsl.x = (1.0 / 3.0) + deltaR - deltaB;\n"
              + "        } else if (color.b == fmax) {\n"
              + "            hsl.x = (2.0 / 3.0) + deltaG - deltaR;\n"
              + "        }\n"
              + "        if (hsl.x < 0.0) {\n"
              + "            hsl.x += 1.0;\n"
              + "        } else if (hsl.x > 1.0) {\n"
              + "            hsl.x -= 1.0;\n"
              + "        }\n"
              + "    }\n"
              + "    return hsl;\n"
              + "}\n"
              + "\n\n"
              + "vec3 hsv2rgb(vec3 hsl)\n"
              + "{\n"
              + "    if (hsl.y == 0.0) {\n"
              + "        return vec3(hsl.z);\n"
              + "    } else {\n"
              + "        float f2;\n"
              + "        if (hsl.z < 0.5) {\n"
              + "            f2 = hsl.z * (1.0 + hsl.y);\n"
              + "        } else {\n"
              + "            f2 = (hsl.z + hsl.y) - (hsl.y * hsl.z);\n"
              + "        }\n"
              + "        float f1 = 2.0 * hsl.z - f2;\n"
              + "        //////////////////////////////////\n"
              + "        float r;\n"
              + "        float g;\n"
              + "        float b;\n"
              + "        float hue1 = hsl.x + (1.0 / 3.0);\n"
              + "        if (hue1 < 0.0) {\n"
              + "            hue1 = hue1 + 1.0;\n"
              + "        } else if (hue1 > 1.0) {\n"
              + "            hue1 = hue1 - 1.0;\n"
              + "        }\n"
              + "        if ((6.0 * hue1) < 1.0) {\n"
              + "            r = f1 + (f2 - f1) * 6.0 * hue1;\n"
              + "        } else if ((2.0 * hue1) < 1.0) {\n"
              + "            r = f2;\n"
              + "        } else if ((3.0 * hue1) < 2.0) {\n"
              + "            r = f1 + (f2 - f1) * ((2.0 / 3.0) - hue1) * 6.0;\n"
              + "        } else {\n"
              + "            r = f1;\n"
              + "        }\n\n"

              + "        float hue2 = hsl.x;\n"
              + "        if (hue2 < 0.0) {\n"
              + "            hue2 = hue2 + 1.0;\n"
              + "        } else if (hue2 > 1.0) {\n"
              + "            hue2 = hue2 - 1.0;\n"
              + "        }\n"
              + "        if ((6.0 * hue2) < 1.0) {\n"
              + "            g = f1 + (f2 - f1) * 6.0 * hue2;\n"
              + "        } else if ((2.0 * hue2) < 1.0) {\n"
              + "            g = f2;\n"
              + "        } else if ((3.0 * hue2) < 2.0) {\n"
              + "            g = f1 + (f2 - f1) * ((2.0 / 3.0) - hue2) * 6.0;\n"
              + "        } else {\n"
              + "            g = f1;\n"
              + "        }\n\n"

              + "        float hue3 =  hsl.x - (1.0 / 3.0);\n"
              + "        if (hue3 < 0.0) {\n"
              + "            hue3 = hue3 + 1.0;\n"
              + "        } else if (hue3 > 1.0) {\n"
              + "            hue3 = hue3 - 1.0;\n"
              + "        }\n"
              + "        if ((6.0 * hue3) < 1.0) {\n"
              + "            b = f1 + (f2 - f1) * 6.0 * hue3;\n"
              + "        } else if ((2.0 * hue3) < 1.0) {\n"
              + "            b = f2;\n"
              + "        } else if ((3.0 * hue3) < 2.0) {\n"
              + "            b = f1 + (f2 - f1) * ((2.0 / 3.0) - hue3) * 6.0;\n"
              + "        } else {\n"
              + "            b = f1;\n"
              + "        }\n"
              + "        return vec3(r, g, b);\n"
              + "    }\n"
              + "}\n"
              +
              "\n\n"
              + "vec3 smoothTreatmentH(vec3 hsv, float hueEdge0, float hueEdge1, vec3 shiftEdge0, vec3 shiftEdge1)\n"
              +
              "{\n"
              + "    float smoothedHue = smoothstep(hueEdge0, hueEdge1, hsv.x);\n"
              +
              "    float hue = hsv.x + (shiftEdge0.x + ((shiftEdge1.x - shiftEdge0.x) * smoothedHue));\n"
              +
              "    float sat = hsv.y * (shiftEdge0.y + ((shiftEdge1.y - shiftEdge0.y) * smoothedHue));\n"
              +
              "    return vec3(hue, sat, hsv.z);\n"
              + "}\n"
              +
              "\n"
              +
              "vec3 smoothTreatmentGreen1(vec3 hsv, float hueEdge0, float hueEdge1, vec3 shiftEdge0, vec3 shiftEdge1, float green)\n"
              +
              "{\n"
              + "    float smoothedHue = smoothstep(hueEdge0, hueEdge1, hsv.x);\n"
              +
              "    float hue = hsv.x + (shiftEdge0.x + ((green - shiftEdge0.x) * smoothedHue));\n"
              +
              "    float sat = hsv.y * (shiftEdge0.y + ((shiftEdge1.y - shiftEdge0.y) * smoothedHue));\n"
              +
              "    return vec3(hue, sat, hsv.z);\n"
              + "}\n"
              +
              "\n"
              +
              "vec3 smoothTreatmentGreen2(vec3 hsv, float hueEdge0, float hueEdge1, vec3 shiftEdge0, vec3 shiftEdge1, float green)\n"
              +
              "{\n"
              + "    float smoothedHue = smoothstep(hueEdge0, hueEdge1, hsv.x);\n"
              +
              "    float hue = hsv.x + (green + ((shiftEdge1.x - green) * smoothedHue));\n"
              +
              "    float sat = hsv.y * (shiftEdge0.y + ((shiftEdge1.y - shiftEdge0.y) * smoothedHue));\n"
              +
              "    return vec3(hue, sat, hsv.z);\n"
              + "}\n"
              +
              "\n"
              +
              "vec3 smoothTreatmentS(vec3 rgb, float saturation, float start, float middle0, float middle1, float end, float location)\n"
              + "{\n"
              + "    float f;\n"
              + "    float satOffset;\n"
              + "    if (location < middle0){\n"
              + "        f  = (middle0 - location)/(middle0 -start);\n"
              +
              "        satOffset =saturation>1.0 ? saturation -(saturation-1.0) *f   : saturation + (1.0 - saturation) * f;\n"
              + "    } else if (location > middle1){ ;\n"
              + "        f  = (location - middle1)/(end -middle1);\n"
              +
              "        satOffset =saturation>1.0 ?saturation -(saturation-1.0) *f  : saturation + (1.0 - saturation) * f;\n"
              + "    } else { ;\n"
              + "        satOffset = saturation;\n"
              + "    };\n"
              + "    float luminance = dot(rgb, luminanceWeighting);\n"
              + "    vec3 greyScaleColor = vec3(luminance);\n"
              + "    return vec3(mix(greyScaleColor, rgb, satOffset));\n"
              + "}\n"
              + "\n"
              + "vec3 smoothTreatmentSM(vec3 rgb, float saturation, float start, float middle0, float middle1, float end, float location)\n"
              + "{\n"
              + "    float f;\n"
              + "    float satOffset;\n"
              + "    if (location < middle0){\n"
              + "        f  = (middle0 - location)/(middle0 -start);\n"
              +
              "        satOffset =saturation >1.0 ? saturation -(saturation-1.0) *f   : saturation + (1.0 - saturation) * f;\n"
              + "    } else if (location > middle1){ ;\n"
              + "        f  = (location - middle1)/(end -middle1);\n"
              +
              "        satOffset =saturation>1.0 ?saturation -(saturation-1.0) *f  : saturation + (1.0 - saturation) * f *f;\n"
              + "\n"
              + "    } else { ;\n"
              + "        satOffset = saturation;\n"
              + "    };\n"
              + "    float luminance = dot(rgb, luminanceWeighting);\n"
              +
              "    vec3 greyScaleColor = vec3(luminance);\n"
              + "    return vec3(mix(greyScaleColor, rgb, satOffset));\n"
              + "}\n"
              + "\n"
              + "vec3 smoothTreatmentSA(vec3 rgb, float saturation, float start, float middle0, float middle1, float end, float location)\n"
              + "{\n"
              + "    float f;\n"
              + "    float satOffset;\n"
              + "    if (location < middle0){\n"
              + "        f  = (middle0 - location)/(middle0 -start);\n"
              +
              "        satOffset =saturation >1.0 ? saturation -(saturation-1.0) *f   : saturation + (1.0 - saturation) *f * f;\n"
              + "    } else if (location > middle1){ ;\n"
              + "        f  = (location - middle1)/(end -middle1);\n"
              +
              "        satOffset =saturation>1.0 ?saturation -(saturation-1.0) *f  : saturation + (1.0 - saturation) *f *f;\n"
              + "\n"
              + "    } else { ;\n"
              + "        satOffset = saturation;\n"
              + "    };\n"
              + "    float luminance = dot(rgb, luminanceWeighting);\n"
              + "    vec3 greyScaleColor = vec3(luminance);\n"
              + "    return vec3(mix(greyScaleColor, rgb, satOffset));\n"
              + "}\n"
              + "\n"
              +
              "vec3 smoothTreatmentSRed1(vec3 rgb, float saturation)\n"
              + "{\n"
              +
              "    float  satOffset =saturation>1.0 ? saturation -(saturation -1.0)  + (saturation -1.0) * 0.9   : saturation + (1.0 - saturation) * 0.6;\n"
              +
              "    float luminance = dot(rgb, luminanceWeighting);\n"
              + "    vec3 greyScaleColor = vec3(luminance);\n"
              + "    return vec3(mix(greyScaleColor, rgb, satOffset));\n"
              + "}\n"
              + "\n"
              +
              "vec3 smoothTreatmentSRed2(vec3 rgb, float saturation, float middle, float end, float location)\n"
              + "{\n"
              + "    float f;\n"
              + "    float satOffset;\n"
              + "    if (location > middle){ ;\n"
              +
              "        f  = (0.6 * end + 0.4 * location - middle) /(end - middle);\n"
              + "        if (saturation >1.0){\n"
              +
              "            satOffset =  saturation -(saturation -1.0) + (saturation -1.0) * (1.0 - f) *2.0;\n"
              + "        } else {\n"
              + "            satOffset = saturation + (1.0 - saturation) *  f;\n"
              + "        }\n"
              + "    } else { ;\n"
              + "        if (saturation >1.0){\n"
              +
              "            satOffset =  saturation -(saturation -1.0)  + (saturation -1.0) * 0.9;\n"
              + "        } else {\n"
              + "            satOffset = saturation + (1.0 - saturation) * 0.6;\n"
              + "        }\n"
              + "    };\n"
              + "    float luminance = dot(rgb, luminanceWeighting);\n"
              + "    vec3 greyScaleColor = vec3(luminance);\n"
              + "    return vec3(mix(greyScaleColor, rgb, satOffset));\n"
              + "}\n"
              +
              "\n"
              + "vec3 smoothTreatmentSO(vec3 rgb, float saturation, float start, float middle0, float middle1, float end, float location)\n"
              + "{\n"
              + "    float f;\n"
              + "    float satOffset;\n"
              + "    if (location < middle0){\n"
              + "        f  = (middle0 - location)/(middle0 -start);\n"
              +
              "        satOffset =saturation>1.0 ? saturation -(saturation-1.0) *f *f   : saturation + (1.0 - saturation) * f *f;\n"
              + "    } else if (location > middle1){ ;\n"
              + "        f  = (location - middle1)/(end -middle1);\n"
              +
              "        satOffset =saturation>1.0 ?saturation -(saturation-1.0) *f  : saturation + (1.0 - saturation) * f;\n"
              + "    } else { ;\n"
              + "        satOffset = saturation;\n"
              + "    };\n"
              + "    float luminance = dot(rgb, luminanceWeighting);\n"
              + "    vec3 greyScaleColor = vec3(luminance);\n"
              + "    return vec3(mix(greyScaleColor, rgb, satOffset));\n"
              + "}\n"
              +
              "//  340         350\n"
              + "vec3 smoothTreatmentSOrange2(vec3 rgb, float saturation, float middle, float end, float location)\n"
              + "{\n"
              + "    float f;\n"
              + "    float satOffset;\n"
              + "    if (location > end){\n"
              + "        satOffset =saturation>1.0 ?saturation -(saturation -1.0)  + (saturation -1.0) * 0.8"
              + "   : saturation + (1.0 - saturation) * 0.2;\n"
              + "    } else {\n"
              + "        f  = 0.8 + 0.6 *(location - middle)/(middle - end);\n"
              + "        if (saturation >1.0){\n"
              +
              "            satOffset =  saturation -(saturation -1.0) + (saturation -1.0) * (1.0 - f) *2.0;\n"
              + "        } else {\n"
              + "            satOffset = saturation + (1.0 - saturation) *f;\n"
              + "        }\n"
              + "    };\n"
              + "    float luminance = dot(rgb, luminanceWeighting);\n"
              + "    vec3 greyScaleColor = vec3(luminance);\n"
              + "    return vec3(mix(greyScaleColor, rgb, satOffset));\n"
              + "}\n"
              + "\n"
              +
              "vec3 smoothTreatmentL(vec3 hsv, float min, float middle, float max, vec3 shiftEdge0)\n"
              + "{\n"
              +
              "    float f = hsv.x > middle ? (middle -hsv.x) / (max -middle) : (middle - hsv.x) / (middle -min);\n"
              +
              "    float shiftZ = hsv.z > 0.5 ? (hsv.z -0.5) / 0.5 : (0.5 -hsv.z) / 0.5;\n"
              +
              "    float shift =(1.0 - shiftZ) * (1.0 - shiftZ) * (shiftEdge0.z -1.0) * (5.0-hsv.y * 3.) * hsv.y;\n"
              +
              "    float lumOffset =(1.0 - f * f) * shift + 1.0;\n"
              +
              "    float lum = clamp(hsv.z * lumOffset, 0., 1.);\n"
              + "    return vec3(hsv.x, hsv.y, lum);\n"
              + "}\n"
              + "\n"
              + "void main ()\n"
              + "{\n"
              +
              "    highp vec4 baseColor = texture2D(inputImageTexture, textureCoordinate);\n"
              + "    vec3 hsv = rgb2hsv(baseColor.rgb);\n"
              + "\n"
              + "    //S 调节\n"
              + "    vec3 rgb= baseColor.rgb;\n"
              +
              "    if (hsv.x >= 0.0 && hsv.x <0.125) { //0--45橙色\n"
              +
              "        rgb = smoothTreatmentSO(rgb, orangeShift.y, -0.1, 0.078, orange, 0.125, hsv.x);// -  28 30  45\n"
              + "    }\n" +
          "    if (hsv.x >0.9444 && hsv.x <=1.0) { //340--360 橙色\n" +
          "        rgb = smoothTreatmentSOrange2(rgb, orangeShift.y, 0.9444, 0.972, hsv.x);//340 350 360\n" +
          "    }\n"
          +
          "    if (hsv.x >= 0.069 && hsv.x < 0.264) { //25--95 黄色\n"
          + "        rgb = smoothTreatmentS(rgb, yellowShift.y, 0.069, 0.1111, 0.194, 0.264, hsv.x);//25   40 70  90\n"
          + "    }\n"
          + "    if (hsv.x >= yellow && hsv.x < 0.5) { //60--180 绿色\n"
          +
          "        rgb = smoothTreatmentSM(rgb, greenShift.y, orange, 0.25, 0.43, 0.5, hsv.x);// 30  90  155  180\n"
          + "    }\n"
          +
          "    if (hsv.x >= 0.41 && hsv.x < 0.67) { //150--240天蓝\n"
          +
          "        rgb = smoothTreatmentSA(rgb, aquaShift.y, 0.41, 0.5, 0.51, 0.67, hsv.x);//150  180 ,180  240\n"
          + "    }\n"
          + "\n"
          + "    if (hsv.x >= 0.777 && hsv.x < 0.96) { //280--340平红\n"
          +
          "        rgb = smoothTreatmentSA(rgb, magentaShift.y, 0.777, 0.88, 0.8833, 0.96, hsv.x);// 280  310 318  360\n"
          + "    }\n"
          + "\n"
          + "    if (hsv.x >= 0.861 && hsv.x <1.0) { //310--360红\n"
          +
          "        rgb = smoothTreatmentS(rgb, redShift.y, 0.861, 0.944, 0.96, 1.0, hsv.x);// 310  340 345  352\n"
          + "    }\n"
          + "\n"
          + "    hsv = rgb2hsv(rgb);\n"
          +
          "\n"
          + "\n"
          + "    //  L调节\n"
          +
          "    if (hsv.x < 0.125) { //0-45 橙色\n"
          + "        hsv = smoothTreatmentL(hsv, 0.0, orange, 0.125, orangeShift);\n"
          + "    }" +
          "  if (hsv.x >= 0.0416666666 && hsv.x < 0.333) { //15--120 黄色\n" +
          "    hsv = smoothTreatmentL(hsv, 0.0416666666, yellow, 0.333, yellowShift);\n"
          + "}" +
          "  if (hsv.x >=yellow && hsv.x < aqua) { //60--180  // 绿色\n"
          + "    hsv = smoothTreatmentL(hsv, yellow, green, aqua, greenShift);\n"
          + "}" +
          "  if (hsv.x >= green && hsv.x < blue) { //150--240 青色\n"
          + "    hsv = smoothTreatmentL(hsv, green, aqua, blue, aquaShift);\n"
          + "}" +
          "  if (hsv.x >= aqua && hsv.x < purple) { //180--240  //蓝色\n"
          + "    hsv = smoothTreatmentL(hsv, aqua, blue, purple, blueShift);\n"
          + "}" +
          "  if (hsv.x >= blue && hsv.x < magenta) { //240--300  //紫色\n"
          + "    hsv = smoothTreatmentL(hsv, blue, purple, magenta, purpleShift);\n"
          + "}" +
          "  if (hsv.x >= purple && hsv.x <  0.99999999) { //270--360  品红\n"
          + "    hsv = smoothTreatmentL(hsv, purple, magenta, 1.0, magentaShift);\n"
          + "}" +
          "   if (hsv.x < orange) { //0--30  红\n"
          + "    hsv = smoothTreatmentL(hsv, -0.1, 0.0, orange, redShift);\n"
          + "} if (hsv.x > magenta) { ///300--360 红\n"
          + "    hsv = smoothTreatmentL(hsv, magenta, 1.0, 1.1, redShift);\n"
          + "}\n" +
          "\n"
          + "    if (hsv.x < orange) {\n"
          + "        hsv = smoothTreatmentH(hsv, 0.0, orange, redShift, orangeShift);\n"
          + "    } else if (hsv.x >= orange && hsv.x < yellow) {\n"
          +
          "        hsv = smoothTreatmentH(hsv, orange, yellow, orangeShift, yellowShift);\n"
          + "    } else if (hsv.x >= yellow && hsv.x < green) {\n"
          + "        hsv = smoothTreatmentH(hsv, yellow, green, yellowShift, greenShift);\n"
          + "    } else if (hsv.x >= green && hsv.x < aqua) {\n"
          + "        hsv = smoothTreatmentH(hsv, green, aqua, greenShift, aquaShift);\n"
          + "    } else if (hsv.x >= aqua && hsv.x < blue) {\n"
          + "        hsv = smoothTreatmentH(hsv, aqua, blue, aquaShift, blueShift);\n"
          + "    } else if (hsv.x >= blue && hsv.x < purple) {\n"
          + "        hsv = smoothTreatmentH(hsv, blue, purple, blueShift, purpleShift);\n"
          + "    } else if (hsv.x >= purple && hsv.x < magenta) {\n"
          + "        hsv = smoothTreatmentH(hsv, purple, magenta, purpleShift, magentaShift);\n"
          +
          "    } else if (hsv.x >=magenta) {\n"
          + "        hsv = smoothTreatmentH(hsv, magenta, 0.99999999, magentaShift, redShift);\n"
          + "    }\n"
          + "\n"
          +
          "    gl_FragColor = vec4(hsv2rgb(hsv), baseColor.a);\n" +
          "\n"
          + "}");
  }

  // Pushes the per-hue shift vectors to the shader uniforms.
  private void uploadShiftValues() {
    // Once uploaded, these vectors feed the shader's final stage. Its else-if chain picks exactly
    // one band between neighboring anchors. It adds to hue the two anchors' x values blended by
    // smoothstep, and scales saturation by their blended y. Example: hue 0.25 lies halfway between
    // yellow and green, so smoothstep gives 0.5; with yellow x = 0.02 and green x = 0, hue moves
    // by 0.01.
    setUniform(redShiftLocation, params.getRed());
    setUniform(orangeShiftLocation, params.getOrange());
    setUniform(yellowShiftLocation, params.getYellow());
    setUniform(greenShiftLocation, params.getGreen());
    setUniform(aquaShiftLocation, params.getAqua());
    setUniform(blueShiftLocation, params.getBlue());
    setUniform(purpleShiftLocation, params.getPurple());
    setUniform(magentaShiftLocation, params.getMagenta());
  }

  @Override
  public void onInit() {
    super.onInit();
    // Reads the eight locations from the inherited program handle after super.onInit() has
    // returned. The names must match the fragment shader's uniform declarations:
    // glGetUniformLocation returns -1 for a name that is not an active uniform, and GLES ignores
    // uniform updates at location -1.
    redShiftLocation = GLES20.glGetUniformLocation(program, "redShift");
    orangeShiftLocation = GLES20.glGetUniformLocation(program, "orangeShift");
    yellowShiftLocation = GLES20.glGetUniformLocation(program, "yellowShift");
    greenShiftLocation = GLES20.glGetUniformLocation(program, "greenShift");
    aquaShiftLocation = GLES20.glGetUniformLocation(program, "aquaShift");
    blueShiftLocation = GLES20.glGetUniformLocation(program, "blueShift");
    purpleShiftLocation = GLES20.glGetUniformLocation(program, "purpleShift");
    magentaShiftLocation = GLES20.glGetUniformLocation(program, "magentaShift");
  }

  @Override
  public void onInitialized() {
    super.onInitialized();
    // Uploads the current params after the base class's onInitialized has run, so values that
    // setParams stored before this point are also sent to the shader here.
    uploadShiftValues();
  }

  /**
   * Keeps the filter's own ColorShiftParams instance and updates it through copyFrom rather than
   * adopting newParams.
   */
  public void setParams(ColorShiftParams newParams) {
    // When equals reports no difference, neither the copy nor the GL upload happens, so repeated
    // calls with equal values cost only the comparison.
    if (!params.equals(newParams)) {
      params.copyFrom(newParams);
      uploadShiftValues();
    }
  }
}
