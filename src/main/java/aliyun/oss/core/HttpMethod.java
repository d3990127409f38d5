package aliyun.oss.core;

/**
 * Enumeration of supported HTTP methods.
 */
public enum HttpMethod {
    /**
     * The DELETE method deletes the specified resource.
     */
    DELETE,

    /**
     * The GET method requests a representation of the specified resource.
     * Requests using GET should only retrieve data.
     */
    GET,

    /**
     * The HEAD method retrieves metadata about the specified resource.
     */
    HEAD,

    /**
     * The POST method requests that the server accept the entity enclosed in
     * the request as a new subordinate of the resource identified by the URI.
     */
    POST,

    /**
     * The PUT method requests that the enclosed entity be stored under the
     * supplied URI. If the URI refers to an already existing resource, it is
     * modified; if the URI does not point to an existing resource, then the
     * server can create the resource with that URI.
     */
    PUT,

    /**
     * The OPTIONS method returns the HTTP methods that the server supports for
     * the specified URL. This can be used to check the functionality of a web
     * server by requesting '*' instead of a specific resource.
     */
    OPTIONS;
}
