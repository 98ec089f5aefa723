/*
 * Fixed set of three request verbs: GET, POST and DELETE.
 */
package unnamed;

public enum HttpMethod {
    GET, POST, DELETE,
}
