/*
 * Implements IFileConfiguration without storing anything: saving does nothing, loading returns
 * null, and the configuration string is a single space.
 */
package ru.cylavik.forwardup.files;

import java.util.ArrayList;

public class FileConfigurationImpl implements IFileConfiguration{

    @Override
    public void saveConfiguration(ArrayList<String> configParams) {

    }

    @Override
    public ArrayList<Boolean> loadConfiguration() {
        return null;
    }

    public String getConfigurationString() {

        return " ";
    }
}
