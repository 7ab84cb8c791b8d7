// Stand-in for the Bukkit server API (org.bukkit.configuration.InvalidConfigurationException): not the real server.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String msg) { super(msg); }
    public InvalidConfigurationException(String msg, Throwable cause) { super(msg, cause); }
}
