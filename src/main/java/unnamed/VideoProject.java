package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.base.bean.GlitchEffectInfo;

import java.io.File;
import java.lang.reflect.Type;

public class VideoProject extends ConfigSource {
    @vJ0("MediaClipConfig")
    public MediaClipConfig mediaClip = new MediaClipConfig(context);
    @vJ0("AudioClipConfig")
    public StoredDataLoader audioClip = new StoredDataLoader(context);
    @vJ0("EffectClipConfig")
    public EffectConfigStore effectClip = new EffectConfigStore(context);
    @vJ0("PipClipConfig")
    public PipClipConfig pipClip = new PipClipConfig(context);

    @vJ0("ResourceSize")
    public long resourceSize;
    @vJ0("GlitchEffectInfo")
    public GlitchEffectInfo glitchEffectInfo;

    public VideoProject(Context context) {
        super(context);
    }


    private static boolean acceptSuffix(File file, String name) {
        return name.endsWith(StringDecoder2.decode("", ""));
    }

    @Override
    protected ZT createParser(Context context) {
        super.createParser(context);

        // Inside the creators, "a" is the creator's own context field.
        builder.d(MediaClipConfig.class, new Bd<MediaClipConfig>(context) {
            @Override
            public MediaClipConfig a(Type type) {
                return new MediaClipConfig(a);
            }
        });

        builder.d(StoredDataLoader.class, new Bd<StoredDataLoader>(context) {
            @Override
            public StoredDataLoader a(Type type) {
                return new StoredDataLoader(a);
            }
        });

        builder.d(EffectConfigStore.class, new Bd<EffectConfigStore>(context) {
            @Override
            public EffectConfigStore a(Type type) {
                return new EffectConfigStore(a);
            }
        });

        builder.d(PipClipConfig.class, new Bd<PipClipConfig>(context) {
            @Override
            public PipClipConfig a(Type type) {
                return new PipClipConfig(a);
            }
        });

        return builder.b();
    }

    @Override
    public void upgradeFrom(ConfigSource other, int previous, int current) {
        super.upgradeFrom(other, previous, current);
        lastModified = System.currentTimeMillis();
        if (this.mediaClip != null) this.mediaClip.migrate(other, previous, current);
        if (this.audioClip != null) this.audioClip.migrate(other, previous, current);
        if (this.effectClip != null) this.effectClip.migrate(other, previous, current);
        if (this.pipClip != null) this.pipClip.migrate(other, previous, current);

        if (previous < 262) {
            FileUtils3.processFiles(context, MediaFileUtils.getStorageDir(context), VideoProject::acceptSuffix, false);
        }
    }

    @Override
    public boolean restore(Context context, String serialized) {
        VideoProject other;
        try {
            other = JsonHelper.parse(serialized, VideoProject.class);
        } catch (Throwable t) {
            t.printStackTrace();
            Logger3.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), t);
            other = null;
        }

        if (other == null) {
            return false;
        }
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
