/*
 * Declares an empty class with no fields or methods.
 */
package com.velmemex.education.utils.downloador;

public class StatusWraper {
}
