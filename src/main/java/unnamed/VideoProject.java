/*
 * Stores a video project as JSON, holding media, audio, effect and picture-in-picture clip
 * configurations alongside the fields inherited from ConfigSource. parse deserializes text into a
 * temporary VideoProject with the parser from createParser, then copies its fields onto this
 * instance. migrate upgrades the base fields, then each clip configuration, with the same version
 * pair.
 */
package unnamed;

import android.content.Context;

import com.google.gson.InstanceCreator;
import com.google.gson.annotations.SerializedName;

import com.milelia.screenrecorder.base.bean.GlitchEffectInfo;

import java.io.File;
import java.lang.reflect.Type;

public class VideoProject extends ConfigSource {
    /**
     * The SerializedName strings are the JSON keys. These initializers run after super(context),
     * so the inherited context is already set when each config is built.
     */
    @SerializedName("MediaClipConfig")
    public MediaClipConfig mediaClip = new MediaClipConfig(context);
    @SerializedName("AudioClipConfig")
    public StoredDataLoader audioClip = new StoredDataLoader(context);
    @SerializedName("EffectClipConfig")
    public EffectConfigStore effectClip = new EffectConfigStore(context);
    @SerializedName("PipClipConfig")
    public PipClipConfig pipClip = new PipClipConfig(context);

    @SerializedName("ResourceSize")
    public long resourceSize;
    @SerializedName("GlitchEffectInfo")
    public GlitchEffectInfo glitchEffectInfo;

    public VideoProject(Context context) {
        super(context);
    }


    /**
     * Matches by name suffix only and ignores the file argument; migrate uses it to choose which
     * storage files to delete.
     */
    private static boolean acceptSuffix(File file, String name) {
        return name.endsWith(StringDecoder2.decode("", ""));
    }

    @Override
    protected JsonParser createParser(Context context) {
        // The parser returned by the super call is discarded; this override builds its own from
        // builder.
        super.createParser(context);

        // Each InstanceCreator makes Gson build the config through its Context constructor, using
        // the context passed to createParser, before filling in the JSON fields.
        builder.registerTypeAdapter(MediaClipConfig.class, new InstanceCreator<MediaClipConfig>() {
            @Override
            public MediaClipConfig createInstance(Type type) {
                return new MediaClipConfig(context);
            }
        });

        builder.registerTypeAdapter(StoredDataLoader.class, new InstanceCreator<StoredDataLoader>() {
            @Override
            public StoredDataLoader createInstance(Type type) {
                return new StoredDataLoader(context);
            }
        });

        builder.registerTypeAdapter(EffectConfigStore.class, new InstanceCreator<EffectConfigStore>() {
            @Override
            public EffectConfigStore createInstance(Type type) {
                return new EffectConfigStore(context);
            }
        });

        builder.registerTypeAdapter(PipClipConfig.class, new InstanceCreator<PipClipConfig>() {
            @Override
            public PipClipConfig createInstance(Type type) {
                return new PipClipConfig(context);
            }
        });

        return new JsonParser(builder.create());
    }

    @Override
    public void migrate(ConfigSource other, int previous, int current) {
        super.migrate(other, previous, current);
        // The timestamp is refreshed after the base migration runs.
        lastModified = System.currentTimeMillis();
        // Each clip config migrates with the same arguments; null ones are skipped.
        if (this.mediaClip != null) this.mediaClip.migrate(other, previous, current);
        if (this.audioClip != null) this.audioClip.migrate(other, previous, current);
        if (this.effectClip != null) this.effectClip.migrate(other, previous, current);
        if (this.pipClip != null) this.pipClip.migrate(other, previous, current);

        // Only when upgrading from a version below 262 are storage files whose names end in the
        // acceptSuffix suffix deleted.
        if (previous < 262) {
            FileUtils3.deleteFilesIn(context, MediaFileUtils.getStorageDir(context), VideoProject::acceptSuffix, false);
        }
    }

    @Override
    public boolean parse(Context context, String serialized) {
        VideoProject other;
        try {
            // Parsing into a separate instance leaves this project unchanged when the text cannot
            // be parsed; any throwable becomes a false return.
            other = createParser(context).fromJson(serialized, VideoProject.class);
        } catch (Throwable t) {
            t.printStackTrace();
            Logger3.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), t);
            other = null;
        }

        if (other == null) {
            return false;
        }
        // Only the listed fields are copied, and the clip configs are replaced by the parsed
        // instances rather than merged.
        this.title = other.title;
        this.description = other.description;
        this.thumbnailPath = other.thumbnailPath;
        this.filePath = other.filePath;
        this.aspectRatio = other.aspectRatio;
        this.resourceSize = other.resourceSize;
        this.mediaClip = other.mediaClip;
        this.audioClip = other.audioClip;
        this.effectClip = other.effectClip;
        this.pipClip = other.pipClip;
        this.frameRate = other.frameRate;
        this.bitrate = other.bitrate;
        this.duration = other.duration;
        this.layoutMode = other.layoutMode;
        this.glitchEffectInfo = other.glitchEffectInfo;
        this.version = other.version;
        this.lastModified = other.lastModified;
        return true;
    }
}
