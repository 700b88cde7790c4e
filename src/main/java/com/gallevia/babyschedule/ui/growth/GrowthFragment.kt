package com.gallevia.babyschedule.ui.growth

import androidx.fragment.app.Fragment

class GrowthFragment : Fragment()
