package com.sytaro.bowspleef.storage;

/**
 * Where player data is kept, from the Storage.Type setting.
 */
public enum StorageType {
    /**
     * Storage.isYaml sends every value other than YAML to the MySQL path.
     */
    YAML, MYSQL
}
