/*
 * Severity passed to the plugin's Log call; these handlers use DEBUG.
 */
package brinelio.data;

public enum LogLevel {
    WARNING,
    INFO,
    ERROR,
    SUCCESS,
    DEBUG
}
