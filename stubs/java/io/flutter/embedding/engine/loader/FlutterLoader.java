// Stand-in for the Flutter embedding, not the real SDK: there is no Flutter app bundle here.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String findAppBundlePath() {
        return "";
    }
}
