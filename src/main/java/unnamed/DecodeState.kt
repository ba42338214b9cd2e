package unnamed

enum class DecodeState {
    START, // 开始
    DECODING, // 解码中
    PAUSE, // 暂停
    SEEKING, // 快进（后退）中
    FINISH, // 解码完成
    STOP, // 停止解码

}
