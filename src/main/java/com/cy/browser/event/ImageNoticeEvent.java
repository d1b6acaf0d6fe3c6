package com.cy.browser.event;

/**
 * Posted when the image setting changed, so the open pages are loaded again.
 */
public class ImageNoticeEvent {
}
