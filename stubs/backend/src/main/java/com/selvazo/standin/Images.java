package com.selvazo.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Placeholder images, made on request: one solid square per path, its colour taken from the path (smileys yellow,
 * locked chat photos grey), GIF for .gif paths and PNG otherwise.
 */
final class Images {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Images() {
    }

    static MockResponse response(String path) {
        boolean gif = path.endsWith(".gif");
        byte[] bytes = CACHE.computeIfAbsent(path, Images::draw);
        return new MockResponse().setHeader("Content-Type", gif ? "image/gif" : "image/png")
                .setBody(new Buffer().write(bytes));
    }

    private static byte[] draw(String path) {
        int size = path.contains("/smiles/") ? 24 : 96;
        Color colour = path.contains("/smiles/") ? new Color(0xF5C518)
                : path.contains("/locked/") ? Color.GRAY
                : Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, path.endsWith(".gif") ? "gif" : "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
