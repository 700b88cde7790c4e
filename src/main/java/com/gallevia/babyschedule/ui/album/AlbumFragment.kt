package com.gallevia.babyschedule.ui.album

import androidx.fragment.app.Fragment

class AlbumFragment : Fragment()
