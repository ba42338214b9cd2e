package jp.co.cyberagent.android.gpuimage.entity;

import androidx.annotation.Keep;

/** The base of the data the material clients load (server lists, effects, stickers). */
@Keep
public class BaseData {
}
