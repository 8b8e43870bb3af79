/*
 * Stand-in for the Facebook Audience Network's AdChoices view (ads are not rebuilt here): the app
 * only names the type.
 */
package com.facebook.ads;

public class AdChoicesView {
}
