package communication

/** Told, on the main thread, that the server has registered the account on the socket connection. */
interface CommunicationListener {
    /**
     * videoCert is the certificate the server issued to the account for video; accountInfo is the account's e-mail.
     */
    fun onSuccess(videoCert: String, accountInfo: String?)
}
