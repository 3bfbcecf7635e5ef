/*
 * Error code and message pair that ResponseResult carries next to its ResponseData.
 */
package th.co.dorteno.jiffy.Objects;

public class ResponseCode {
    public int errorCode;
    public String errorMessage;
}
