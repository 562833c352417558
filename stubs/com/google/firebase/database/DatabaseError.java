/*
 * Stand-in for Firebase Realtime Database's error (see FirebaseDatabase here): the database file
 * could not be read.
 */
package com.google.firebase.database;

/**
 * Carries no code or message, unlike the real DatabaseError.
 */
public class DatabaseError {
}
