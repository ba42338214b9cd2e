package unnamed;

public class ResultCode {

    private int code;
    private String message;

    public ResultCode(int code,String message) {
       this.code = code;
       this.message = message;
    }

    public int getCode() {
        return code;
    }


}
