/*
 * Top-level response record that pairs a ResponseCode with its ResponseData payload.
 */
package th.co.dorteno.jiffy.Objects;

public class ResponseResult {
    public ResponseCode responseCode;
    public ResponseData responseData;
}
