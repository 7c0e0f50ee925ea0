package com.dravivia.doorbell

import android.app.Application

class DoorbellApplication : Application()
