// MRAID for ads shown by the in.ubee SDK. window.mraid is what the ad calls; window.mraidbridge is
// what the SDK calls (MraidController.callBridge). Calls to the SDK are mraid://<command>?k=v
// navigations, sent one at a time: the next goes when the SDK answers nativeCallComplete.
(function () {
  var mraid = window.mraid = {};
  var bridge = window.mraidbridge = {};

  var state = 'loading';
  var placementType = 'inline';
  var viewable = false;
  var supports = {};
  var screenSize = {width: 0, height: 0};
  var maxSize = {width: 0, height: 0};
  var currentPosition = {x: 0, y: 0, width: 0, height: 0};
  var defaultPosition = {x: 0, y: 0, width: 0, height: 0};
  var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};
  var resizeProperties = null;
  var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};
  var listeners = {};
  var queue = [];
  var waiting = false;

  // --- calls to the SDK

  function send() {
    if (waiting || queue.length === 0) {
      return;
    }
    waiting = true;
    window.location = queue.shift();
  }

  function call(command, params) {
    var query = [];
    for (var key in params) {
      if (params.hasOwnProperty(key) && params[key] !== undefined && params[key] !== null) {
        query.push(encodeURIComponent(key) + '=' + encodeURIComponent(params[key]));
      }
    }
    queue.push('mraid://' + command + (query.length ? '?' + query.join('&') : ''));
    send();
  }

  function fire(event) {
    var args = Array.prototype.slice.call(arguments, 1);
    var list = (listeners[event] || []).slice();
    for (var i = 0; i < list.length; i++) {
      list[i].apply(null, args);
    }
  }

  function asArray(value) {
    return typeof value === 'string' ? JSON.parse(value) : value;
  }

  function asRect(value) {
    var a = asArray(value);
    return {x: a[0], y: a[1], width: a[2], height: a[3]};
  }

  // --- the ad's API

  mraid.getVersion = function () { return '2.0'; };
  mraid.getState = function () { return state; };
  mraid.getPlacementType = function () { return placementType; };
  mraid.isViewable = function () { return viewable; };
  mraid.supports = function (feature) { return supports[feature] === true; };
  mraid.getScreenSize = function () { return screenSize; };
  mraid.getMaxSize = function () { return maxSize; };
  mraid.getCurrentPosition = function () { return currentPosition; };
  mraid.getDefaultPosition = function () { return defaultPosition; };
  mraid.getExpandProperties = function () {
    expandProperties.width = expandProperties.width < 0 ? maxSize.width : expandProperties.width;
    expandProperties.height = expandProperties.height < 0 ? maxSize.height : expandProperties.height;
    return expandProperties;
  };
  mraid.setExpandProperties = function (properties) {
    for (var key in properties) {
      if (properties.hasOwnProperty(key)) {
        expandProperties[key] = properties[key];
      }
    }
  };
  mraid.getResizeProperties = function () { return resizeProperties; };
  mraid.setResizeProperties = function (properties) { resizeProperties = properties; };
  mraid.getOrientationProperties = function () { return orientationProperties; };

  mraid.addEventListener = function (event, listener) {
    (listeners[event] = listeners[event] || []).push(listener);
  };
  mraid.removeEventListener = function (event, listener) {
    var list = listeners[event] || [];
    for (var i = list.length - 1; i >= 0; i--) {
      if (listener === undefined || list[i] === listener) {
        list.splice(i, 1);
      }
    }
  };

  mraid.open = function (url) { call('open', {url: url}); };
  mraid.close = function () { call('close', {}); };
  mraid.expand = function (url) {
    call('expand', {url: url, shouldUseCustomClose: expandProperties.useCustomClose});
  };
  mraid.resize = function () {
    if (!resizeProperties) {
      fire('error', 'resize properties are not set', 'resize');
      return;
    }
    call('resize', {
      width: resizeProperties.width,
      height: resizeProperties.height,
      offsetX: resizeProperties.offsetX,
      offsetY: resizeProperties.offsetY,
      customClosePosition: resizeProperties.customClosePosition,
      allowOffscreen: resizeProperties.allowOffscreen
    });
  };
  mraid.useCustomClose = function (useCustomClose) {
    expandProperties.useCustomClose = useCustomClose;
    call('useCustomClose', {shouldUseCustomClose: useCustomClose});
  };
  mraid.setOrientationProperties = function (properties) {
    orientationProperties = properties;
    call('setOrientationProperties', {
      allowOrientationChange: properties.allowOrientationChange,
      forceOrientation: properties.forceOrientation
    });
  };
  mraid.playVideo = function (uri) { call('playVideo', {uri: uri}); };
  mraid.storePicture = function (uri) { call('storePicture', {uri: uri}); };
  // the recurrence's keys go beside the event's, as the SDK reads them from one map; arrays go
  // as a,b,c
  mraid.createCalendarEvent = function (event) {
    var params = {};
    var key;
    for (key in event) {
      if (event.hasOwnProperty(key) && key !== 'recurrence') {
        params[key] = event[key];
      }
    }
    var recurrence = event.recurrence || {};
    for (key in recurrence) {
      if (recurrence.hasOwnProperty(key)) {
        params[key] = recurrence[key];
      }
    }
    call('createCalendarEvent', params);
  };

  // --- the SDK's calls

  bridge.setPlacementType = function (type) { placementType = type; };
  bridge.setState = function (newState) {
    var changed = newState !== state;
    state = newState;
    if (changed) {
      fire('stateChange', state);
    }
  };
  bridge.setSupports = function (feature, supported) { supports[feature] = supported; };
  bridge.setViewable = function (isViewable) {
    var changed = isViewable !== viewable;
    viewable = isViewable;
    if (changed) {
      fire('viewableChange', viewable);
    }
  };
  bridge.setScreenSize = function (rect) {
    var r = asRect(rect);
    screenSize = {width: r.width, height: r.height};
  };
  bridge.setMaxSize = function (size) {
    var a = asArray(size);
    maxSize = {width: a[0], height: a[1]};
  };
  bridge.setCurrentPosition = function (rect) { currentPosition = asRect(rect); };
  bridge.setDefaultPosition = function (rect) { defaultPosition = asRect(rect); };
  bridge.notifySizeChangeEvent = function (size) {
    var a = asArray(size);
    fire('sizeChange', a[0], a[1]);
  };
  bridge.fireReadyEvent = function () { fire('ready'); };
  bridge.fireErrorEvent = function (action, message) { fire('error', message, action); };
  bridge.nativeCallComplete = function (action) {
    waiting = false;
    send();
  };
}());
