/*
 * Builds one process-wide instance on first use, which reads the stored UUID text or creates and
 * stores a new random one.
 */
package com.wellano.puzzle.base;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

import java.util.UUID;

/**
 * One random UUID per install, kept in SPUtils so that every start sends the same device number.
 */
public class DeviceUuidFactory {

    private static final String DEVICE_UUID = "device_uuid";
    private static DeviceUuidFactory instance;
    private final UUID uuid;

    private DeviceUuidFactory(Context context) {
        String stored = SPUtils.getInstance().getString(DEVICE_UUID);
        if (stored.isEmpty()) {
            stored = UUID.randomUUID().toString();
            SPUtils.getInstance().put(DEVICE_UUID, stored);
        }
        // UUID.fromString throws IllegalArgumentException if the stored text is not a valid UUID.
        uuid = UUID.fromString(stored);
    }

    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUuidFactory(context);
        }
        return instance;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
