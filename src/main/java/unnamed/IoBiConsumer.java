package unnamed;

import java.io.IOException;

public interface IoBiConsumer<T> {

    /**
     * 接受.
     * @param stream 流对象
     * @param instance 对象
     * @throws IOException IO异常
     */
    void accept(Object stream, Object instance) throws IOException;
}
