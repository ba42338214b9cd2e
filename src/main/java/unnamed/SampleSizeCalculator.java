/*
 * Works out aligned output sizes for images, either scaled or unscaled, and checks them against
 * each image's source and target SizeRange, a 4096 cap outside large mode, and the image's own
 * canDecode. calculateSample checks its arguments and picks the scaled or unscaled path.
 * calculateSamples runs it over a list, keeping successes with their original index and returning
 * failures sorted by COMPARATOR and renumbered. Alignment steps come from lcm and floorToMultiple,
 * using long arithmetic so that overflow gives -1 or INVALID_ARGUMENT instead of a wrong int.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SampleSizeCalculator {
   /**
    * booleanToInt maps true to 0, so images whose getPriority is true sort first, then those whose
    * getSampleSize is true, then ascending by info.frames.
    */
   private static final Comparator<SessionInfo2> COMPARATOR = new Comparator<SessionInfo2>() {
      @Override
      public int compare(SessionInfo2 gr, SessionInfo2 gr1) {
         int p = SampleSizeCalculator.booleanToInt(gr.image.getPriority()) - SampleSizeCalculator.booleanToInt(gr1.image.getPriority());
         if(p != 0) {
            return p;
         } else {
            int sample = SampleSizeCalculator.booleanToInt(gr.image.getSampleSize()) - SampleSizeCalculator.booleanToInt(gr1.image.getSampleSize());
            return sample != 0 ? sample : Integer.compare(gr.info.frames, gr1.info.frames);
         }
      }
   };

   /**
    * Returns 0 for true and 1 for false, which is what lets true values sort first.
    */
   static int booleanToInt(boolean b) {
      return negatedBooleanToInt(b);
   }

   static int floorToMultiple(int a, int b) {
      // Rounds a down to a multiple of b, for example (37, 16) gives 32; a non-positive b gives 0.
      return b <= 0 ? 0 : a / b * b;
   }

   private static int negatedBooleanToInt(boolean b) {
      return !b?1:0;
   }

   private static SampleResult findSampleSize(ImageSource image, SizeRange range, int maxSampleSize, int minSize, int multiple) {
      // Starts at the largest multiple of the step no greater than both maxSampleSize minus one
      // step and range.max, and walks down until it drops below minSize or range.min. For example,
      // max 100 and step 16 gives 80, 64, 48 and so on.
      for(int sampleSize = floorToMultiple(Math.min(maxSampleSize - multiple, range.max), multiple); sampleSize >= minSize && sampleSize >= range.min; sampleSize -= multiple) {
         if(image.canDecode(sampleSize, minSize)) {
            return SampleResult.FOUND;
         }
      }

      // When no candidate decodes, the reason is ABOVE_MAX if the starting bound exceeded
      // range.max, and NOT_DECODABLE otherwise.
      return maxSampleSize > range.max?SampleResult.ABOVE_MAX:SampleResult.NOT_DECODABLE;
   }

   private static long gcd(long a, long b) {
      // Euclid's algorithm, for example gcd(12, 18) gives 6.
      while(b != 0L) {
         long temp = a % b;
         a = b;
         b = temp;
      }

      return a;
   }

   static int lcm(int a, int b) {
      if(a > 0 && b > 0) {
         // Dividing before multiplying keeps the intermediate value small: lcm(12, 18) = 12/6*18 =
         // 36. Non-positive inputs, or a result above Integer.MAX_VALUE, give -1.
         long calc = (long)a / gcd((long)a, (long)b) * (long)b;
         return calc > 0L && calc <= 2147483647L?(int)calc:-1;
      } else {
         return -1;
      }
   }

   private static DecodeResult<ImageInfo, SampleResult> calculateScaledSample(ImageSource image, SizeRange sourceRange, SizeRange targetRange, int width, int height, int sampleSize, boolean swaped, boolean isLargeMode) {
      // A single alignment step for both axes; for a 48x32 source, lcm(48, 32)=96 and lcm(96,
      // 16)=96.
      int lcm = lcm(lcm(image.getWidth(), image.getHeight()), 16);
      if(lcm <= 0) {
         return DecodeResult.error(SampleResult.INVALID_SOURCE);
      } else {
         // The width is floored to the alignment step, so a width of 200 with step 96 becomes 192.
         int sampledWidth = floorToMultiple(width, lcm);
         if(sampledWidth <= 0) {
            return DecodeResult.error(SampleResult.BELOW_MIN);
         } else if(width - sampledWidth >= lcm) {
            return DecodeResult.error(SampleResult.NOT_MULTIPLE);
         } else if(sampledWidth > targetRange.max) {
            return DecodeResult.error(SampleResult.ABOVE_MAX);
         } else if(sampledWidth < targetRange.min) {
            return DecodeResult.error(SampleResult.BELOW_MIN);
         } else {
            // Scales the aligned width by sampleSize/height; since calculateSample requires
            // sampleSize >= height, the result is at least sampledWidth. For example 192*300/200
            // gives 288, which is then floored to 288.
            long sampledHeightLong = (long)sampledWidth * (long)sampleSize / (long)height;
            if(sampledHeightLong > 2147483647L) {
               return DecodeResult.error(SampleResult.INVALID_ARGUMENT);
            } else {
               int sampledHeight = floorToMultiple((int)Math.max(sampledHeightLong, (long)sampledWidth), lcm);
               if(sampledHeight < sampledWidth) {
                  return DecodeResult.error(SampleResult.BELOW_MIN);
               } else {
                  // Both sides are capped at 4096 unless large mode is on.
                  int limit = isLargeMode?2147483647:4096;
                  if(sampledWidth <= limit && sampledHeight <= limit) {
                     // Height is checked against the source range, and canDecode is given height
                     // then width.
                     if(sampledHeight <= sourceRange.max && sampledHeight >= sourceRange.min && image.canDecode(sampledHeight, sampledWidth)) {
                        // When swapped is set, the reported width and height trade places, while
                        // the sampled values stay in their original order.
                        int actualWidth = swaped?sampledHeight:sampledWidth;
                        int actualHeight = swaped?sampledWidth:sampledHeight;
                        return DecodeResult.success((new ImageInfo(width, actualWidth, actualHeight, sampledHeight, sampledWidth, ScaleMode.SCALED, image.getMimeType(), image.getFrameCount())));
                     } else {
                        // When the direct size fails, findSampleSize searches downward from
                        // sampledHeight in steps of lcm, and its outcome is returned as the
                        // failure reason.
                        return DecodeResult.error(findSampleSize(image, sourceRange, sampledHeight, sampledWidth, lcm));
                     }
                  } else {
                     return DecodeResult.error(SampleResult.TOO_LARGE);
                  }
               }
            }
         }
      }
   }

   public static SampleBatch calculateSamples(List<ImageSource> images, int width, int height, int sampleSize, boolean swapped, ScaleMode scaleMode, boolean isLargeMode) {
      List<SessionInfo2> failureMetaData = new ArrayList();
      List<SizedImage> sizeData = new ArrayList();
      // A null list gives an empty batch, and null entries are skipped without taking up a
      // position.
      if(images == null) {
         return new SampleBatch(failureMetaData, sizeData);
      } else {
         for(int index = 0; index < images.size(); ++index) {
            ImageSource image = images.get(index);
            if(image != null) {
               DecodeResult<ImageInfo, SampleResult> result = calculateSample(image, width, height, sampleSize, swapped, scaleMode, isLargeMode);
               if(result.isSuccess()) {
                  sizeData.add(new SizedImage(image, result.getInfo(), index));
               } else {
                  // The 0 is a placeholder; the real position is only known after sorting.
                  failureMetaData.add(new SessionInfo2(image, result.getFailure(), 0));
               }
            }
         }

         Collections.sort(failureMetaData, COMPARATOR);
         List<SessionInfo2> tempFailureMetaData = new ArrayList(failureMetaData.size());

         // Rebuilds each failure with its position in the sorted order.
         for(int position = 0; position < failureMetaData.size(); ++position) {
            SessionInfo2 meta = failureMetaData.get(position);
            tempFailureMetaData.add(new SessionInfo2(meta.image, meta.info, position));
         }

         return new SampleBatch(tempFailureMetaData, sizeData);
      }
   }

   public static DecodeResult<ImageInfo, SampleResult> calculateSample(ImageSource image, int width, int height, int sampleSize, boolean swapped, ScaleMode scaleMode, boolean isLargeMode) {
      if(image != null && scaleMode != null) {
         // Height and width must be positive, and sampleSize must be at least height; otherwise
         // INVALID_ARGUMENT is returned.
         if(height > 0 && sampleSize >= height && width > 0) {
            try {
               SizeRange sourceRange = image.getSourceRange();
               SizeRange targetRange = image.getTargetRange();
               if(sourceRange != null && targetRange != null) {
                  return scaleMode == ScaleMode.SCALED?calculateScaledSample(image, sourceRange, targetRange, width, height, sampleSize, swapped, isLargeMode):calculateUnscaledSample(image, sourceRange, targetRange, width, height, sampleSize, swapped, isLargeMode);
               } else {
                  return DecodeResult.error(SampleResult.INVALID_SOURCE);
               }
            } catch (Throwable t) {
               return DecodeResult.error(SampleResult.INVALID_SOURCE);
            }
         } else {
            return DecodeResult.error(SampleResult.INVALID_ARGUMENT);
         }
      } else {
         return DecodeResult.error(SampleResult.INVALID_SOURCE);
      }
   }

   private static DecodeResult<ImageInfo, SampleResult> calculateUnscaledSample(ImageSource image, SizeRange sourceRange, SizeRange targetRange, int width, int height, int sampleSize, boolean swapped, boolean isLargeMode) {
      int sourceWidth = image.getWidth();
      int sourceHeight = image.getHeight();
      // Unlike the scaled path, each axis gets its own alignment, taken from the matching source
      // dimension together with 16.
      int alignmentH = lcm(sourceWidth, 16);
      int alignmentV = lcm(sourceHeight, 16);
      if(alignmentH > 0 && alignmentV > 0) {
         // The second dimension is width*sampleSize/height, computed as a long so that an int
         // overflow can be detected.
         long sampleSizeCalc = (long)width * (long)sampleSize / (long)height;
         if(sampleSizeCalc > 2147483647L) {
            return DecodeResult.error(SampleResult.INVALID_ARGUMENT);
         } else {
            int calcSample = (int)sampleSizeCalc;
            // When swapped is set, width goes on the vertical axis and the scaled value on the
            // horizontal axis.
            int sampledWidth = floorToMultiple(swapped?calcSample:width, alignmentH);
            int sampledHeight = floorToMultiple(swapped?width:calcSample, alignmentV);
            if(sampledWidth > 0 && sampledHeight > 0) {
               // Width is checked against the source range and height against the target range.
               if(sampledWidth <= sourceRange.max && sampledHeight <= targetRange.max) {
                  if(sampledWidth >= sourceRange.min && sampledHeight >= targetRange.min) {
                     int alignment = swapped?alignmentV:alignmentH;
                     // Rounding may lose less than one alignment step. For example, width 100,
                     // sampleSize 150, height 100, source 16x10 gives 96 and floor(150, 80)=80, so
                     // the loss is 20, which is 16 or more and gives NOT_MULTIPLE.
                     int diff = width - Math.min(sampledWidth, sampledHeight);
                     if(diff >= 0 && diff < alignment) {
                        // Unswapped results need width no greater than height; swapped results
                        // need the reverse.
                        if((!swapped || sampledHeight <= sampledWidth) && (swapped || sampledWidth <= sampledHeight)) {
                           if(!isLargeMode && (sampledWidth > 4096 || sampledHeight > 4096)) {
                              return DecodeResult.error(SampleResult.TOO_LARGE);
                           } else if(!image.canDecode(sampledWidth, sampledHeight)) {
                              return DecodeResult.error(SampleResult.NOT_DECODABLE);
                           } else {
                              ImageInfo info = new ImageInfo(width, sampledWidth, sampledHeight, sampledWidth, sampledHeight, ScaleMode.UNSCALED, image.getMimeType(), image.getFrameCount());
                              return DecodeResult.success(info);
                           }
                        } else {
                           return DecodeResult.error(SampleResult.NOT_MULTIPLE);
                        }
                     } else {
                        return DecodeResult.error(SampleResult.NOT_MULTIPLE);
                     }
                  } else {
                     return DecodeResult.error(SampleResult.BELOW_MIN);
                  }
               } else {
                  return DecodeResult.error(SampleResult.ABOVE_MAX);
               }
            } else {
               return DecodeResult.error(SampleResult.BELOW_MIN);
            }
         }
      } else {
         return DecodeResult.error(SampleResult.INVALID_SOURCE);
      }
   }
}
