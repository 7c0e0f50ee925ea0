/*
 * Empty presenter class that holds no state and has no behavior.
 */
package com.dravivia.doorbell.sth.presenter

class ShareDevicePresenter {
}
