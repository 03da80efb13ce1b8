package com.velmemex.education.model;

/**
 * A comment attached to a Topic; nothing reads its fields yet.
 */
public class Comment {
}
