/*
 * Stand-in for Firebase Cloud Messaging's message (see FirebaseMessagingService here).
 */
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    RemoteMessage(String body) {
        // Only the body is kept here; the real message also carries data, sender and title.
        notification = body == null ? null : new Notification(body);
    }

    /** Its notification, or null when it carries none. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        /** The body text. */
        public String getBody() {
            return body;
        }
    }
}
