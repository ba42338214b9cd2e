/*
 * Combines a stream loader and a file-descriptor loader for the same model into one loader whose
 * fetcher yields both results as a pair. Either loader may be absent, but not both. The composite
 * fetcher forwards id, cancel and cleanup to whichever sub-fetchers exist, and loadData tries the
 * stream before the descriptor.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class CompositeModelLoader<A> implements ModelLoader<A, StreamDescriptorPair> {

   private final ModelLoader<A, InputStream> streamLoader;
   private final ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader;

   public CompositeModelLoader(ModelLoader<A, InputStream> streamLoader, ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader) {
      if(streamLoader == null && fileDescriptorLoader == null) {
         throw new NullPointerException("At least one of streamLoader and fileDescriptorLoader must be non null");
      } else {
         this.streamLoader = streamLoader;
         this.fileDescriptorLoader = fileDescriptorLoader;
      }
   }

   @Override
   public DataFetcher2<StreamDescriptorPair> buildLoadData(A model, int width, int height) {
      DataFetcher2<InputStream> streamFetcher = null;
      if(this.streamLoader != null) {
         streamFetcher = this.streamLoader.buildLoadData(model, width, height);
      }

      DataFetcher2<ParcelFileDescriptor> fileDescriptorFetcher = null;
      if(this.fileDescriptorLoader != null) {
         fileDescriptorFetcher = this.fileDescriptorLoader.buildLoadData(model, width, height);
      }

      // When neither loader produces a fetcher for the model, null is returned rather than an
      // empty pair; one fetcher is enough to build a composite.
      return streamFetcher == null && fileDescriptorFetcher == null?null:new CompositeDataFetcher(streamFetcher, fileDescriptorFetcher);
   }

   static class CompositeDataFetcher implements DataFetcher2<StreamDescriptorPair> {

      private final DataFetcher2<InputStream> streamFetcher;
      private final DataFetcher2<ParcelFileDescriptor> descriptorFetcher;

      public CompositeDataFetcher(DataFetcher2<InputStream> streamFetcher, DataFetcher2<ParcelFileDescriptor> descriptorFetcher) {
         this.streamFetcher = streamFetcher;
         this.descriptorFetcher = descriptorFetcher;
      }

      @Override
      public String getId() {
         // The stream fetcher's id is preferred. buildLoadData never creates this fetcher with
         // both sides null, so the fallback always has a fetcher to ask.
         return this.streamFetcher != null?this.streamFetcher.getId():this.descriptorFetcher.getId();
      }

      @Override
      public void cleanup() {
         if(this.streamFetcher != null) {
            this.streamFetcher.cleanup();
         }

         if(this.descriptorFetcher != null) {
            this.descriptorFetcher.cleanup();
         }

      }

      @Override
      public void cancel() {
         if(this.streamFetcher != null) {
            this.streamFetcher.cancel();
         }

         if(this.descriptorFetcher != null) {
            this.descriptorFetcher.cancel();
         }

      }

      @Override
      public StreamDescriptorPair loadData(Priority priority) throws FileNotFoundException, MalformedURLException {
         // A failure of one source is tolerated as long as the other one can still deliver.
         InputStream is = null;
         if(this.streamFetcher != null) {
            try {
               is = this.streamFetcher.loadData(priority);
            } catch (Exception e) {
               Log.isLoggable("IVML", 2);

               // With no descriptor fetcher to fall back on, the stream error is rethrown
               // unchanged.
               if(this.descriptorFetcher == null) {
                  throw e;
               }
            }
         }

         ParcelFileDescriptor fileDescriptor = null;
         if(this.descriptorFetcher != null) {
            try {
               fileDescriptor = this.descriptorFetcher.loadData(priority);
            } catch (Exception e) {
               Log.isLoggable("IVML", 2);

               // The descriptor error is rethrown only when no stream was obtained. For example, a
               // failed stream with a working descriptor gives a pair of null and the descriptor,
               // while two failures throw the descriptor's exception.
               if(is == null) {
                  throw e;
               }
            }
         }

         return new StreamDescriptorPair(is, fileDescriptor);
      }
   }
}
