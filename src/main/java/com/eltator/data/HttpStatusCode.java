/*
 * Groups HTTP status codes as int constants on an annotation type. Fields declared in an
 * annotation type are implicitly public static final, so callers read them as HttpStatusCode.OK or
 * HttpStatusCode.MethodNotAllowed.
 */
package com.eltator.data;

public @interface HttpStatusCode {
    int OK = 200;
    int Created = 201;
    int Accepted = 202;
    int NonAuthoritativeInfo = 203;
    int NoContent = 204;
    int ResetContent = 205;
    int PartialContent = 206;
    int MultipleChoices = 300;
    int MovedPermanently = 301;
    int Found = 302;
    int SeeOther = 303;
    int NotModified = 304;
    int UseProxy = 305;
    int BadRequest = 400;
    int Unauthorized = 401;
    int PaymentRequired = 402;
    int Forbidden = 403;
    int NotFound = 404;
    int MethodNotAllowed = 405;
    int NotAcceptable = 406;
    int ProxyAuthRequired = 407;
    int RequestTimeout = 408;
    int Conflict = 409;
    int Gone = 410;
    int LengthRequired = 411;
    int PreconditionFailed = 412;
    int PayloadTooLarge = 413;
    int UriTooLong = 414;
    int UnsupportedMediaType = 415;
    /**
     * Has the same value as InternalServerError, so the two cannot both be case labels in one
     * switch.
     */
    @Deprecated()
    int LegacyInternalServerError = 500;
    int InternalServerError = 500;
    int NotImplemented = 501;
    int BadGateway = 502;
    int ServiceUnavailable = 503;
    int GatewayTimeout = 504;
    int HttpVersionNotSupported = 505;
    int CustomServerError = 555;
}
