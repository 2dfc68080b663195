package com.galderel.app.data
